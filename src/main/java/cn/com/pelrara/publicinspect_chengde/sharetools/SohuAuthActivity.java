/*
 * Collects a Sohu microblog user name and password. When both are non-empty, it saves them to the
 * private sohu_account_setting preferences and closes. Otherwise it shows a prompt and stays open.
 */
package cn.com.pelrara.publicinspect_chengde.sharetools;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;

/**
 * 设置默认搜狐微博账号
 */
public class SohuAuthActivity extends Activity
{
	private EditText userName;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sohu_auth);
		userName = (EditText) findViewById(R.id.sohu_auth_user_name);
		password = (EditText) findViewById(R.id.sohu_auth_password);
		((Button) findViewById(R.id.sohu_auth_ok)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only exactly empty text is rejected; a value made of spaces passes and is stored
				// as typed.
				if ("".equals(userName.getText().toString()) || "".equals(password.getText().toString()))
				{
					Toast.makeText(SohuAuthActivity.this, "请输入搜狐微博账号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes synchronously, so the values are stored before finish closes the
				// screen.
				getSharedPreferences("sohu_account_setting", Context.MODE_PRIVATE).edit()
						.putString("sohu_user_name", userName.getText().toString())
						.putString("sohu_password", password.getText().toString()).commit();
				finish();
			}
		});
	}
}
