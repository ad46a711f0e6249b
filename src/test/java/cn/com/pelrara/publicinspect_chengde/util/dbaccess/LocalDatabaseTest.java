/*
 * Checks that the city list comes from the database file bundled with the app, using the same copy
 * step the login screen runs.
 */
package cn.com.pelrara.publicinspect_chengde.util.dbaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.pelrara.publicinspect_chengde.LoginActivity;
import cn.com.pelrara.publicinspect_chengde.home.ChooseCityActivity;
import cn.com.pelrara.publicinspect_chengde.home.CityDicDao;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest
{
    // The shipped database is copied out of the assets and CityDicDao reads its columns by position.
    @Test
    public void cityTableIsReadFromTheCopiedDatabase()
    {
        // The copy must succeed first, since every CityDicDao query reads the copied file.
        assertTrue(LoginActivity.initAssets());
        // The two queries differ only in which of their last two arguments is -1; they yield two
        // rows and one row.
        List<ChooseCityActivity.CityBo> hot = CityDicDao.getAllcitybyType(2, -1, 1);
        assertEquals(2, hot.size());
        ChooseCityActivity.CityBo chengde = hot.get(0);
        assertEquals("207", chengde.getCityCode());
        assertEquals("承德", chengde.getCityName());
        assertEquals(1, CityDicDao.getAllcitybyType(2, 1, -1).size());
    }
}
