/*
 * Shows points of interest near the user on a map and, for some search kinds, in a list, for the
 * SearchItem passed in the intent. onCreate works out a coordinate, starts LoadNearByPOIS and
 * shows a progress dialog. The load callback stores the results in data and calls
 * makeUpContentsPanel, which builds the map overlay and maybe the list, then selects the first
 * located item. Map taps and list clicks both end in buildPoiInfopanel, which fills one shared
 * info panel and offers a dial button when the item has a phone number.
 */
package cn.com.pelrara.publicinspect_chengde.generalsearch;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.data.PublicPOIBO;
import cn.com.pelrara.publicinspect_chengde.generalsearch.GeneralSearchFragment.SearchItem;
import cn.com.pelrara.publicinspect_chengde.generalsearch.NearBySearchAsyTask.LoadNearByPOIS;
import cn.com.pelrara.publicinspect_chengde.util.Logger;
import cn.com.pelrara.publicinspect_chengde.util.TypeConvert;
import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import cn.com.pelrara.publicinspect_chengde.widget.StepLoadListView;

import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class NearBySearchActivity extends MapActivity {
    /**
     * Result cap sent to the loader as its third argument, turned into a string such as "50".
     */
    public static int SEARCH_LIMIT = 50;
    private ProgressDialog myDataDialog;
    /**
     * Marker images: mini for unselected items, mid for the one selected item.
     */
    private Drawable mini, mid;
    /**
     * Overlay that holds the current results; it is replaced on each map search.
     */
    private BaseItemedOverlay poiOverLay;
    /**
     * Results set by the load callback; the panel, overlay and list builders all read it.
     */
    private List<OverlayItem> data;
    private String TAG = "[NearBySearchActivity]";

    /**
     * 获取数据完成的回调接口
     */
    public interface IOnGetDataFinish {
        public void onFinish(List<OverlayItem> items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SearchItem sItem = (SearchItem) getIntent().getSerializableExtra("key");
        // The layout and views from the superclass are still set up by super.onCreate, but with no
        // SearchItem nothing is loaded and no dialog is shown.
        if (sItem == null) return;
        //设置标注图标
        mini = getResources().getDrawable(R.drawable.mini_marker);
        mid = getResources().getDrawable(R.drawable.mid_marker);
        //查询面板等信息
        searchListViewPanel = (LinearLayout) findViewById(R.id.map_search_list_panel);
        searchListView = (StepLoadListView) findViewById(R.id.map_poi_detail_info_listview);
        //poi简易信息面板
        mapPoiSimpleInfo = (LinearLayout) findViewById(R.id.map_poi_simple_info);
        // Inflated once and reused by every buildPoiInfopanel call.
        poiSimpleInfo = LayoutInflater.from(this).inflate(R.layout.map_poi_simple_info_panel, null);
        // The Handler is created on the thread that runs onCreate, so the dialog dismiss and map
        // refresh posted to it run there, whatever thread the callback runs on.
        final Handler myHandler = new Handler();
        LoadNearByPOIS loadPOIs = new LoadNearByPOIS(new IOnGetDataFinish() {
            @Override
            public void onFinish(List<OverlayItem> mData) {
                // An empty or null result shows a toast and closes the dialog, but the activity
                // stays open with no panel built.
                if(mData==null||mData.size()==0){
                    Toast.makeText(NearBySearchActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
                    disMissDiaLog(myHandler);
                    return;
                }
                data = mData;
                //构造面板
                makeUpContentsPanel(sItem);
                disMissDiaLog(myHandler);
            }

            private void disMissDiaLog(Handler myHandler) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myDataDialog != null)
                            myDataDialog.dismiss();
                        mapView.refresh();
                    }
                });
            }
        });
        //获取中心点坐标当前坐标点坐标
        String latitude = "";
        // Coordinates are sent as integer microdegrees: latitude 39.9 becomes (int)(39.9*1E6) =
        // "39900000". If no case below fills them, they stay empty strings.
        String longitude = "";
        if (locateService != null && locateService.getLastLocation() != null) {
            latitude = "" + (int) (locateService.getLastLocation().getLatitude() * 1E6);
            longitude = "" + (int) (locateService.getLastLocation().getLongitude() * 1E6);
        } else if (locateService != null) {
            // Asks for a location fix, then uses myLocatoin only if it is already set after this
            // call.
            requestLocClick(false);
            if (myLocatoin != null) {
                latitude = "" + (int) (myLocatoin.getLatitude() * 1E6);
                longitude = "" + (int) (myLocatoin.getLongitude() * 1E6);
            }
        } else {
            // With no location service, the stored city coordinates are used, or "-1" when none
            // are stored.
            latitude = SharedPrefTool.getValue("SP_LOCATE_CITY", "LOCATE_CITY_LATITUDE", "-1");
            longitude = SharedPrefTool.getValue("SP_LOCATE_CITY", "LOCATE_CITY_LONGITUDE", "-1");
        }

        // A positive numeric key is sent as the type filter; any other key is sent as an empty
        // filter.
        int poiType = TypeConvert.parseInt("" + sItem.getKey(), 0);
        if (poiType > 0) {
            loadPOIs.execute("" + sItem.getKey(), "10000", SEARCH_LIMIT + "", latitude, longitude);
        } else {
            loadPOIs.execute("", "10000", SEARCH_LIMIT + "", latitude, longitude);
        }
        /**
         * 进度对话框
         */
        if (myDataDialog == null) {
            myDataDialog = new ProgressDialog(this);
            myDataDialog.setTitle("请稍候...");
            myDataDialog.setMessage("正在查询,请稍候...");
            // Cancelling the dialog stops a running load and closes the activity.
            myDataDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (loadPOIs.getStatus() == AsyncTask.Status.RUNNING) {
                        loadPOIs.cancel(true);
                    }
                    finish();
                }
            });
        }
        myDataDialog.show();
    }

    private void makeUpContentsPanel(SearchItem item) {
        // The title uses at most the first four characters of the name: "ABCDEF" gives "ABCD", and
        // "AB" stays "AB".
        super.buildTitle(item.getName().substring(0,Math.min(4,item.getName().length())),true,"");
        //根据公共查询还是 自助查询，确定操作显示面板
        int poiType = TypeConvert.parseInt(item.getSkey(), 0);
        if (poiType > 0) {
            searchPublicInspectMap(item);
            searchPublicInspectList(item);
        } else if (item.getSkey().equalsIgnoreCase("ALL")) {
            searchPublicInspectMap(item);
            super.switchToStatus(MapStatus.AUTO);
        } else
            return;
        //执行自动点击事件
        for (OverlayItem info : data) {
            if (info.getPoint() == null)
                continue;
            info.setMarker(mid);
            poiOverLay.updateItem(info);
            buildPoiInfopanel(info, item);
            mapView.getController().setCenter(info.getPoint());
            break;
        }
        mapView.refresh();
    }

    private void searchPublicInspectList(SearchItem item) {
        List<PublicPOIBO> dataBo = new ArrayList<>();
        for (OverlayItem bo : data) {
            // Each result must be a PublicPOIBO, because the adapters take that type.
            dataBo.add((PublicPOIBO) bo);
        }
        final SearchItem pItem = item;
        if (item.getSkey().equalsIgnoreCase("CG_JIGUAN")) {
            final NearByCGJiguanAdapter myCGJiguanAdapter = new NearByCGJiguanAdapter(this);
            myCGJiguanAdapter.setMdata(dataBo);
            searchListView.getListView().setAdapter(myCGJiguanAdapter);
        } else if (item.getSkey().equalsIgnoreCase("CG_ANJIAN")) {
            final NearbyCaseAdaptor myCaseListAdapter = new NearbyCaseAdaptor(this, dataBo);
            searchListView.getListView().setAdapter(myCaseListAdapter);
        } else if (TypeConvert.parseInt("" + item.getSkey(), 0) > 0) {
                final NearByCGJiguanAdapter myCGJiguanAdapter = new NearByCGJiguanAdapter(this);
                myCGJiguanAdapter.setMdata(dataBo);
                searchListView.getListView().setAdapter(myCGJiguanAdapter);
        }
        searchListView.getListView().setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //关闭列表面板
                ListView list = (ListView) parent;
                // The list position is later used as the overlay index in updateMarker. That works
                // only if the adapter lists items in the same order as data, from which the
                // overlay was also filled.
                OverlayItem info = (OverlayItem) list.getItemAtPosition(position);
                getPanelOut(true, searchListViewPanel);
                // The list panel is closed before the detail panel is filled, so the two panels do
                // not overlap.
                setPullImgState(2);
                //构造查询详情面板
                buildPoiInfopanel(info, pItem);
                mapView.getController().animateTo(info.getPoint());
                updateMarker(pItem, position, poiOverLay);
            }

        });
    }

    private void searchPublicInspectMap(final SearchItem sItem) {
        // The old overlay is removed first so that repeated searches don't stack overlays.
        if (poiOverLay != null)
            mapView.getOverlays().remove(poiOverLay);
        poiOverLay = new BaseItemedOverlay(mini, mapView) {
            @Override
            protected boolean onTap(int i) {
                Logger.debug(TAG, "兴趣点" + i + "被点击");
                // The tapped index selects the marker and fills the info panel before the
                // superclass handles the tap.
                updateMarker(sItem, i, this);
                return super.onTap(i);
            }
        };
        poiOverLay.addItem(data);
        mapView.getOverlays().add(poiOverLay);
        super.switchToStatus(MapStatus.SEARCH_RES);
        mapView.refresh();
    }

    private void updateMarker(SearchItem sItem, int i, BaseItemedOverlay overlay) {
        // Walks every overlay item so that exactly one keeps the mid marker. With 3 items and i =
        // 1, items 0 and 2 get mini and item 1 gets mid. If i is outside the range, every item
        // gets mini and no panel is built.
        ArrayList<OverlayItem> tempdata = overlay.getAllItem();
        for (int j = 0; j < tempdata.size(); j++) {
            OverlayItem item = tempdata.get(j);
            if (j != i) {
                item.setMarker(mini);
            } else {
                item.setMarker(mid);
                buildPoiInfopanel(item, sItem);
                mapView.getController().animateTo(item.getPoint());
            }
            overlay.updateItem(item);
        }
        mapView.refresh();
    }

    /**
     * @param info  the selected itemoverlay
     * @param sItem the selected sItem
     */
    private void buildPoiInfopanel(OverlayItem info, SearchItem sItem) {
        // The single poiSimpleInfo view must be detached before it is added again. Android does
        // not allow a view that already has a parent to be added to a layout.
        mapPoiSimpleInfo.removeAllViews();
        TextView anjianName = (TextView) poiSimpleInfo.findViewById(R.id.map_poi_simple_info_name);
        // The item is cast to PublicPOIBO to read its name, address, phone and description.
        PublicPOIBO inFobo = (PublicPOIBO) info;
        anjianName.setText(inFobo.getPOIName());
        TextView anjianAddr = (TextView) poiSimpleInfo.findViewById(R.id.map_poi_simple_info_addr);
        anjianAddr.setText(inFobo.getAddress());
        TextView anjianDesp = (TextView) poiSimpleInfo.findViewById(R.id.map_poi_simple_info_contents);
        ImageView dial = (ImageView) poiSimpleInfo.findViewById(R.id.map_poi_simple_info_dial);
        final String tempCallNum = inFobo.getPhoneNum();
        // With no phone number, or only blanks, the panel shows the short description in black and
        // the dial button is hidden and has no listener. Otherwise the number replaces the
        // description.
        if (tempCallNum == null || tempCallNum.trim().equals("")) {
            dial.setEnabled(false);
            anjianDesp.setText(inFobo.getSimpleDesp());
            anjianDesp.setTextColor(Color.BLACK);
            dial.setVisibility(View.GONE);
            dial.setOnClickListener(null);
        } else {
            anjianDesp.setText("" + tempCallNum);
            anjianDesp.setTextColor(this.getResources().getColor(R.color.my_fenlei_addr));
            dial.setEnabled(true);
            dial.setVisibility(View.VISIBLE);
            dial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Opens the dialer with the trimmed number as a tel: URI; it does not place
                    // the call directly.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tempCallNum.trim()));
                    startActivity(intent);
                }
            });
        }
        mapPoiSimpleInfo.addView(poiSimpleInfo);
        mapPoiSimpleInfo.setVisibility(View.VISIBLE);
        // Brings the panel in front of the map and other panels.
        mapPoiSimpleInfo.bringToFront();
    }

    @Override
    public void onDestroy() {
        // The lifecycle overrides below add nothing to the superclass behaviour.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
