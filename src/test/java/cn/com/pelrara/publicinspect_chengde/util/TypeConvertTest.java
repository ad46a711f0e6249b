package cn.com.pelrara.publicinspect_chengde.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TypeConvertTest
{
    // Callers pass city codes and errorDesc totals that may be null, blank or padded.
    @Test
    public void parseIntFallsBackInsteadOfThrowing()
    {
        assertEquals(-1, TypeConvert.parseInt(null, -1));
        assertEquals(-1, TypeConvert.parseInt("", -1));
        assertEquals(0, TypeConvert.parseInt("abc", 0));
        assertEquals(207, TypeConvert.parseInt(" 207 ", -1));
    }
}
