package com.zenlemex.chatapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.chunlian.jiaoyou.R;

import cn.lormedex.calridex.ui.dialog.DynamicGuideDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static ViewGroup show(FragmentActivity activity, OneKeyFindBottomFilterDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), "filter");
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = dialog.requireView().findViewById(R.id.container_fl);
        return (ViewGroup) container.getChildAt(0);
    }

    @Test
    public void oneKeyFindFilterChoicesReachTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<OneKeyFindBottomFilterDialog.FilterResult> results = new ArrayList<>();

        OneKeyFindBottomFilterDialog ages = OneKeyFindBottomFilterDialog.Companion.newInstance(1);
        ages.setCompleteListener(r -> { results.add(r); return Unit.INSTANCE; });
        ViewGroup ageRange = show(activity, ages);
        ((SeekBar) ageRange.getChildAt(2)).setProgress(12);
        ((SeekBar) ageRange.getChildAt(1)).setProgress(7);
        ages.requireView().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OneKeyFindBottomFilterDialog.FilterResult.AgeRangeResult range = (OneKeyFindBottomFilterDialog.FilterResult.AgeRangeResult) results.get(0);
        assertEquals(25, range.getAgeMin());
        assertEquals(30, range.getAgeMax());
        assertFalse(ages.isAdded());

        OneKeyFindBottomFilterDialog single = OneKeyFindBottomFilterDialog.Companion.newInstance(0);
        single.setSingleSelection(1);
        single.setCompleteListener(r -> { results.add(r); return Unit.INSTANCE; });
        RadioGroup options = (RadioGroup) show(activity, single);
        assertEquals(2, options.getCheckedRadioButtonId());
        options.getChildAt(2).performClick();
        single.requireView().findViewById(R.id.left_btn).performClick();
        assertEquals(1, results.size());

        single = OneKeyFindBottomFilterDialog.Companion.newInstance(0);
        single.setCompleteListener(r -> { results.add(r); return Unit.INSTANCE; });
        options = (RadioGroup) show(activity, single);
        options.getChildAt(2).performClick();
        single.requireView().findViewById(R.id.right_btn).performClick();
        assertEquals(2, ((OneKeyFindBottomFilterDialog.FilterResult.PositionResult) results.get(1)).getPosition());
    }

    @Test
    public void dynamicGuideClosesOnCloseAndOnVerify() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (int id : new int[]{R.id.ivClose, R.id.tvVerify}) {
            DynamicGuideDialog dialog = DynamicGuideDialog.Companion.newInstance();
            dialog.show(activity.getSupportFragmentManager(), "guide");
            shadowOf(Looper.getMainLooper()).idle();
            dialog.requireView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isAdded());
        }
    }
}
