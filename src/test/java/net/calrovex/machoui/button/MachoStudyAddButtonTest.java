/*
 * Checks, under Robolectric, that the add button's label and selected state follow setIsAdded in
 * both directions. It starts from the state of a freshly built button, which is expected to be not
 * added.
 */
package net.calrovex.machoui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MachoStudyAddButtonTest {

    @Test
    public void toggleShowsItsState() {
        // A null attribute set, so the "Add" label and unselected state are expected without any
        // XML attributes.
        MachoStudyAddButton button = new MachoStudyAddButton(RuntimeEnvironment.getApplication(), null);
        assertEquals("Add", button.getText().toString());
        assertFalse(button.isSelected());

        button.setIsAdded(true);
        assertEquals("Added", button.getText().toString());
        assertTrue(button.isSelected());

        button.setIsAdded(false);
        assertEquals("Add", button.getText().toString());
        assertFalse(button.isSelected());
    }
}
