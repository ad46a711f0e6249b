/*
 * Screen that lists the supported cities from SysConfig and, on a tap, broadcasts the chosen
 * CityBo under the CITY_END action and then closes. The back button is hidden when the
 * IS_FIRST_TIME extra is true, so a first choice cannot be dismissed with it. CityBo instances
 * compare and hash by city code only.
 */
package cn.com.pelrara.publicinspect_chengde.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.com.pelrara.publicinspect_chengde.BaseActivity;
import cn.com.pelrara.publicinspect_chengde.R;
import cn.com.pelrara.publicinspect_chengde.util.config.SysConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出服务器支持的城市，选中后广播所选城市并关闭
 */
public class ChooseCityActivity extends BaseActivity
{
    public static final String IS_FIRST_TIME = "isFirstTime";// 首次选择城市时不能返回
    /**
     * Receivers must register for exactly this action string to get the chosen city from the
     * "city" extra.
     */
    public static final String CITY_END = "cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity.cityend";

    /**
     * 实体类：城市。locateCode/locateName为定位使用的城市
     */
    public static class CityBo implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String cityCode;
        private String cityName;
        private String locateCode;
        private String locateName;
        private boolean hot;

        public String getCityCode()
        {
            return cityCode;
        }

        public void setCityCode(String cityCode)
        {
            this.cityCode = cityCode;
        }

        public String getCityName()
        {
            return cityName;
        }

        public void setCityName(String cityName)
        {
            this.cityName = cityName;
        }

        public String getLocateCode()
        {
            return locateCode;
        }

        public void setLocateCode(String locateCode)
        {
            this.locateCode = locateCode;
        }

        public String getLocateName()
        {
            return locateName;
        }

        public void setLocateName(String locateName)
        {
            this.locateName = locateName;
        }

        public void setHot(boolean hot)
        {
            this.hot = hot;
        }

        /**
         * 城市以编码区分
         */
        @Override
        public boolean equals(Object o)
        {
            // Two cities with the same code are equal whatever their names; a city with a null
            // code equals nothing, not even itself.
            return o instanceof CityBo && cityCode != null
                    && cityCode.equals(((CityBo) o).cityCode);
        }

        @Override
        public int hashCode()
        {
            // Consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
            return cityCode == null ? 0 : cityCode.hashCode();
        }
    }

    private List<CityBo> cities;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_city);
        Button back = (Button) findViewById(R.id.choose_city_back);
        if (getIntent().getBooleanExtra(IS_FIRST_TIME, false))
            back.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // With no supported list loaded, the screen shows an empty list rather than failing.
        cities = SysConfig.supportedCityList != null ? SysConfig.supportedCityList
                : new ArrayList<CityBo>();
        List<String> names = new ArrayList<String>();
        // Names are added in the same order as cities, so a tapped position indexes straight into
        // cities.
        for (CityBo city : cities)
            names.add(city.getCityName());
        ListView list = (ListView) findViewById(R.id.choose_city_list);
        list.setAdapter(new ArrayAdapter<String>(this,
                R.layout.page_firstlevel_line_textview, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                Intent intent = new Intent(CITY_END);
                // The whole CityBo is sent; it is Serializable, so it can travel as an intent
                // extra.
                intent.putExtra("city", cities.get(position));
                sendBroadcast(intent);
                // Closes right after sending, so whoever receives the broadcast handles the
                // choice.
                finish();
            }
        });
    }
}
