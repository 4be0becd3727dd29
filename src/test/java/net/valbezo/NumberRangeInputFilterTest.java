/*
 * Drives NumberRangeInputFilter through real Editable edits under Robolectric, so the framework
 * applies the filter as it would in an EditText.
 */
package net.valbezo;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberRangeInputFilterTest {
    static SpannableStringBuilder field(String text) {
        SpannableStringBuilder field = new SpannableStringBuilder(text);
        field.setFilters(new InputFilter[]{new NumberRangeInputFilter("0", "220")});
        return field;
    }

    @Test
    public void anEditIsKeptOnlyWhenTheResultingNumberIsInRange() {
        assertEquals("220", field("22").append("0").toString());
        // 22 plus 1 gives 221, which is above 220, so the edit is dropped and the text stays as it
        // was.
        assertEquals("22", field("22").append("1").toString());
        assertEquals("22", field("22").append("x").toString());
        // typed over a selection, or before the digits: the text that results counts
        assertEquals("9", field("110").replace(0, 3, "9").toString());
        // Inserting 3 before 10 would give 310, which is out of range.
        assertEquals("10", field("10").insert(0, "3").toString());
    }
}
