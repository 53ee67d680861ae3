/*
 * Robolectric tests that build the custom pickers and seek bar directly, from attribute sets made
 * by Robolectric's builder or from code alone, and check their value, padding and drawing.
 */
package com.jalvera.siruiswift.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jalvera.siruiswift.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.HostApplication;

/** The camera screen's pickers and seek bars, made as a layout or the code makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Picker attributes given as strings: starting value, minimum and maximum.
     */
    private static AttributeSet range(String init, String min, String max) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.pickerInitValue, init)
                .addAttribute(R.attr.pickerMinValue, min).addAttribute(R.attr.pickerMaxValue, max).build();
    }

    @Test
    public void numberPickerStartsOnItsDefaultValueAboveTheMinimum() {
        // Expects the value 13 itself, not its offset 3 from the minimum 10.
        assertEquals(13, new NumberPicker(activity, range("13", "10", "20")).getValue());
    }

    @Test
    public void delayRatioPickerMadeInCodeTakesARange() {
        DelayRatioPickerView picker = new DelayRatioPickerView(activity);
        picker.setRange(30, 15, 300);
        // The first argument, 30, comes back as the value.
        assertEquals(30, picker.getValue());
    }

    @Test
    public void seekBarWithoutAnImageStillShowsOne() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.seekUnit, "s").build();
        // Only seekUnit is set, with no image attribute; the test takes a positive top padding as
        // the sign that the image is still shown.
        assertTrue(new SeekBarTextTop(activity, attrs).getPaddingTop() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void horizontalPickerDrawsItsWheelTurnedAndRestoresTheCanvas() {
        horizontalPickerView picker = new horizontalPickerView(activity, range("0", "0", "60"));
        picker.measure(0, 0);
        picker.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int saves = canvas.getSaveCount();
        picker.draw(canvas);
        // Equal save counts mean each save made while drawing was matched by a restore.
        assertEquals(saves, canvas.getSaveCount());
        // the selection lines, across the wheel at y 100 and 200, turned to stand at x 100 and 200
        assertNotEquals(0, bitmap.getPixel(200, 5));
    }
}
