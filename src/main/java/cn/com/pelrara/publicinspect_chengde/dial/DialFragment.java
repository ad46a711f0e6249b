/*
 * Builds a quick-dial screen from a name/number list stored in shared preferences, where each
 * entry becomes a tappable row that starts a phone call to its number. The whole view is inflated
 * and filled once in onCreate and kept in mViewGroup, and onCreateView only hands back that
 * prepared view. The title and a back-button entry are registered with the hosting MainActivity
 * during creation.
 */
package cn.com.pelrara.publicinspect_chengde.dial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.BaseFragment;
import cn.com.pelrara.publicinspect_chengde.MainActivity;
import cn.com.pelrara.publicinspect_chengde.MainFunctionBtnBO;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.NameValueBO;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SPKeys;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;

import java.util.List;

@SuppressLint("UseSparseArrays")
public class DialFragment extends BaseFragment
{
    private static final String TAG = "[DialFragment]";
    ViewGroup mViewGroup = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inflated without a parent so that the same tree can be returned later from onCreateView;
        // getActivity() is usable here because onCreate runs after the fragment is attached.
        mViewGroup = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.dial, null);
        buildTitle("快速拨号",
                MainActivity.getBtnBack(MainFunctionBtnBO.QUICKDIAL),
                mViewGroup, R.id.dail_title, R.id.dail_back);
        getMainActivity().addBackButton(new MainActivity.BackButtonBO("快速拨号", null));
        initDialItem();
    }

    private void initDialItem()
    {
        LinearLayout dailList = (LinearLayout) mViewGroup.findViewById(R.id.dial_list);

        List<NameValueBO> boList;
        // The code expects a non-null list; an empty one only shows a toast and leaves the row
        // container empty.
        boList = SharedPrefTool.getValueList(SPKeys.SP_CITY_ODATA_DAIL,
                "OfficialDataDail");
        if (boList.size() <= 0)
        {
            Toast.makeText(getActivity(), "没有增加相关电话号码!",
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            for (int i = 0; i < boList.size(); i++)
            {
                final NameValueBO bo = boList.get(i);
                LinearLayout item = (LinearLayout) LayoutInflater.from(
                        getActivity()).inflate(R.layout.page_list_item, null);

                item.setId(i);
                TextView tvLeft = (TextView) item
                        .findViewById(R.id.page_list_item_tvLeft);
                TextView tvRight = (TextView) item
                        .findViewById(R.id.page_list_item_tvRight);
                // Picks a grouped-row background by position: first row gets the top piece, last
                // the bottom, the rest the middle. E.g. three entries give up, middle, down; with
                // a single entry i == 0 wins, so that row gets only the top piece.
                if (i == 0)
                {
                    item.setBackgroundResource(R.drawable.setting_up);
                }
                else
                    if (i == (boList.size() - 1))
                    {
                        item.setBackgroundResource(R.drawable.setting_down);
                    }
                    else
                    {
                        item.setBackgroundResource(R.drawable.setting_middle);
                    }
                item.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // An empty number shows an error toast instead of calling; bo is final, so
                        // each listener keeps its own entry.
                        if (!"".equals(bo.getValue()))
                        {
                            // ACTION_CALL places the call at once without the dialer's confirm
                            // step, which Android allows only with the call-phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + bo.getValue()));
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "拨号失败!", 
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                tvLeft.setText(bo.getName());
                tvRight.setText(bo.getValue());
                dailList.addView(item);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The result of super is ignored; the view built in onCreate is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return mViewGroup;
    }
}
