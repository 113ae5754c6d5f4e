/*
 * Checks that GadgetLoader maps a gadget key to a fragment class name: the key stays the package,
 * its underscore-separated words are capitalized and joined, and MainFragment follows.
 */
package com.lannoren.appmakerstorenative.gadgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GadgetLoaderTest {

    @Test
    public void aKeyNamesItsPackageAndItsCapitalizedMainFragment() {
        String gadgets = "com.lannoren.appmakerstorenative.gadgets.";
        assertEquals(gadgets + "news.NewsMainFragment", GadgetLoader.getFragmentNameByKey("news"));
        assertEquals(gadgets + "you_tube.YouTubeMainFragment", GadgetLoader.getFragmentNameByKey("you_tube"));
        assertEquals(gadgets + "take_away.TakeAwayMainFragment", GadgetLoader.getFragmentNameByKey("take_away"));
    }
}
