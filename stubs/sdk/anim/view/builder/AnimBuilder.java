// Stand-in for a ViewAnimator-style builder: property animations on a view, chained with
// thenAnimate; start() runs the chain from its first step.
package sdk.anim.view.builder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimBuilder {
    public interface Listener {
        void run();
    }

    private final View view;
    private final AnimBuilder previous;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 300;
    private Listener onStart;
    private Listener onStop;
    private AnimBuilder next;

    private AnimBuilder(View view, AnimBuilder previous) {
        this.view = view;
        this.previous = previous;
    }

    public static AnimBuilder animate(View view) {
        return new AnimBuilder(view, null);
    }

    public AnimBuilder scale(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_X, values));
        animators.add(ObjectAnimator.ofFloat(view, View.SCALE_Y, values));
        return this;
    }

    public AnimBuilder alpha(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, values));
        return this;
    }

    public AnimBuilder rotation(float... values) {
        animators.add(ObjectAnimator.ofFloat(view, View.ROTATION, values));
        return this;
    }

    public AnimBuilder pivotX(float x) {
        view.setPivotX(x);
        return this;
    }

    public AnimBuilder pivotY(float y) {
        view.setPivotY(y);
        return this;
    }

    public AnimBuilder duration(long millis) {
        duration = millis;
        return this;
    }

    public AnimBuilder onStart(Listener listener) {
        onStart = listener;
        return this;
    }

    public AnimBuilder onStop(Listener listener) {
        onStop = listener;
        return this;
    }

    public AnimBuilder thenAnimate(View view) {
        next = new AnimBuilder(view, this);
        return next;
    }

    public void start() {
        AnimBuilder first = this;
        while (first.previous != null) {
            first = first.previous;
        }
        first.run();
    }

    private void run() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStop != null) {
                    onStop.run();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
        set.start();
    }
}
