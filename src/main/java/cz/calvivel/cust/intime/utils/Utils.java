package cz.calvivel.cust.intime.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * Displays view using given animation.
     * 
     * @param context
     *            Context
     * @param view
     *            View to use
     * @param animationResource
     *            Animation resource id
     * @param visibilityState
     *            Visibility state to set when animation starts
     */
    public static void animatedShowView(Context context, final View view, int animationResource,
            final int visibilityState) {

        // The animation resource is loaded anew on each call.
        Animation animation = AnimationUtils.loadAnimation(context, animationResource);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is applied when the animation starts, so a view being shown stays
                // visible for its whole run.
                view.setVisibility(visibilityState);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });

        view.startAnimation(animation);
    }

    /**
     * Displays view using given animation.
     * 
     * @param context
     *            Context
     * @param view
     *            View to use
     * @param animation
     *            Animation
     * @param visibilityState
     *            Visibility state to set when animation starts
     */
    public static void animatedShowView(Context context, final View view, Animation animation,
            final int visibilityState) {

        // setAnimationListener holds one listener, so any listener already set on this Animation
        // is replaced.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(visibilityState);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

        });

        view.startAnimation(animation);
    }

    /**
     * Returns null when the text does not match the format. The format object is created per call,
     * since SimpleDateFormat is not thread-safe. Parsing uses the default locale and time zone.
     */
    public static Date getDateFromString(String sDate, String format) {
        Date date = null;
        try {
            SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
            date = simpleFormat.parse(sDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
