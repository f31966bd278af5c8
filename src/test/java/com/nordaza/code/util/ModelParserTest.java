/*
 * Checks that ModelParser.parseModel returns null instead of throwing, both for text that is not
 * JSON and for a code that is not a number. It also checks that it fills code from well-formed
 * JSON, for example 200.
 */
package com.nordaza.code.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordaza.code.base.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParserTest {

    @Test
    public void badJsonGivesNullInsteadOfThrowing() {
        assertNull(ModelParser.parseModel("<html>502 Bad Gateway</html>", BaseModel.class));
        assertNull(ModelParser.parseModel("{\"code\":\"abc\"}", BaseModel.class));
        assertEquals(200, ModelParser.parseModel("{\"code\":200,\"msg\":\"ok\"}", BaseModel.class).code);
    }
}
