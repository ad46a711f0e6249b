/*
 * Base for the main screen's function pages: it returns the hosting activity as a MainActivity and
 * fills a title bar inside a given layout root. The back button in that bar, when shown, pops the
 * main screen's back stack. Subclasses call buildTitle once their layout root exists, passing the
 * ids of its title and back views.
 */
package cn.com.pelrara.publicinspect_chengde;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 主界面中各功能页的基类
 */
public class BaseFragment extends Fragment
{
    public MainActivity getMainActivity()
    {
        // Before the fragment is attached, getActivity() returns null, so this returns null too.
        return (MainActivity) getActivity();
    }

    /**
     * 设置标题，并按需显示返回按钮；返回按钮交给主界面的返回处理
     */
    protected void buildTitle(String title, boolean showBack, ViewGroup root,
            int titleViewId, int backViewId)
    {
        TextView tvTitle = (TextView) root.findViewById(titleViewId);
        // Either view may be missing from the layout; a missing one is skipped.
        if (tvTitle != null)
            tvTitle.setText(title);
        View back = root.findViewById(backViewId);
        if (back != null)
        {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getMainActivity().popBackStack();
                }
            });
        }
    }
}
