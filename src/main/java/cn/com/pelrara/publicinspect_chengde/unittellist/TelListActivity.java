package cn.com.pelrara.publicinspect_chengde.unittellist;

import cn.com.pelrara.publicinspect_chengde.home.CGTelephoneActivity;

/**
 * 单位电话列表：即服务电话列表界面
 */
public class TelListActivity extends CGTelephoneActivity
{
}
