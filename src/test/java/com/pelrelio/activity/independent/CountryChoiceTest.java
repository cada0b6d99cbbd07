/*
 * Robolectric test of picking a country from the user centre. It signs in, opens the user centre
 * tab, confirms a dialog and lands on the country list. There it filters by typed text and checks
 * that names starting with the text come before names that only contain it. It then picks Japan
 * twice: a cancel leaves the saved code as it was, and a confirm saves it and closes the page.
 */
package com.pelrelio.activity.independent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelrelio.PelrelioFlow;
import com.pelrelio.R;
import com.pelrelio.activity.main.V2MainActivity;
import com.pelrelio.model.Country;
import com.pelrelio.myutil.prefs.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryChoiceTest {

    @Before
    public void host() {
        PelrelioFlow.host();
    }

    /**
     * From the user centre: the country list, searched (names starting with the text first), a
     * country tapped and confirmed; the code is kept where the SDK's start reads its country and server.
     */
    @Test
    public void userCentreChoosesTheCountry() {
        V2MainActivity main = PelrelioFlow.mainScreen("walter51", "secret51");
        // Tab 3 is the user centre.
        PelrelioFlow.openTab(main, 3);
        PelrelioFlow.click(main, R.id.choise_country);
        // A confirm dialog comes before the country list opens.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        ActivityCountryChoice choice = (ActivityCountryChoice) PelrelioFlow.next();
        ListView list = choice.findViewById(R.id.country_lvcountry);
        // Unfiltered, the list holds every country, over 200 entries.
        assertTrue(list.getAdapter().getCount() > 200);

        PelrelioFlow.type(choice, R.id.filter_edit, "jap");
        assertEquals("JP", code(list, 0));
        // Japan still matches "an" but does not start with it, so it must come after every name
        // that does.
        PelrelioFlow.type(choice, R.id.filter_edit, "an");
        assertTrue(((Country) list.getAdapter().getItem(0)).getName().toLowerCase().startsWith("an"));
        int japan = position(list, "JP");
        // The entry just before Japan must not start with "an", so Japan heads the group of names
        // that only contain the text.
        assertFalse(((Country) list.getAdapter().getItem(japan - 1)).getName().toLowerCase().startsWith("an"));

        list.performItemClick(null, japan, japan);
        PelrelioFlow.settle();
        // Cancelling the confirm dialog keeps the page open and does not change the saved country.
        PelrelioFlow.clickInDialog(R.id.btn_dialog_cancel);
        assertFalse(choice.isFinishing());
        // "US" is the code kept before any choice, and the cancel left it in place.
        assertEquals("US", PrefsUtil.getString(choice, "keyCountryPolitical"));

        list.performItemClick(null, japan, japan);
        PelrelioFlow.settle();
        PelrelioFlow.clickInDialog(R.id.btn_dialog_confirm);
        assertTrue(choice.isFinishing());
        // Only the confirm stores the new code under "keyCountryPolitical".
        assertEquals("JP", PrefsUtil.getString(choice, "keyCountryPolitical"));
    }

    private static String code(ListView list, int position) {
        return ((Country) list.getAdapter().getItem(position)).getCode();
    }

    /**
     * Scans the filtered list from the top and returns the first entry with this code.
     */
    private static int position(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (code.equals(code(list, i))) {
                return i;
            }
        }
        // Fails the test with the code named, so an absent entry never yields an index to click.
        throw new AssertionError(code + " not listed");
    }
}
