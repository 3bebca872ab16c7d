/*
 * Shows one onboarding page: an animated GIF with a title and subtitle, all found at runtime by
 * building resource names from the page index stored in the arguments. newInstance stores the
 * index, and onCreateView inflates the layout and then calls loadPage, which records the screen
 * width and loads the GIF. setParallaxOffset and playEntrance both need that binding and width, so
 * they only work once the view exists. setParallaxOffset slides the text while pages are swiped,
 * and playEntrance restarts and fades in the GIF on the current page or fades it out on the
 * others.
 */
package com.belbelia.android.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbelia.android.databinding.FragmentOnboardingPageBinding;
import com.belbelia.android.ui.BaseFragment;

import fr.lelogisbreton.belbelia.android.R;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This is the individual onboarding page fragment
 */
public class OnboardingPageFragment extends BaseFragment {

    // View binding:
    private FragmentOnboardingPageBinding binding;

    // Controller data:
    private GifDrawable gifDrawable;
    /**
     * Display width in pixels, set in loadPage; it is the starting distance for forward parallax.
     */
    private int screenWidth;
    /**
     * The text moves at 40% of the swipe distance.
     */
    private float parallaxFactor = 0.4f;

    private void loadPage() {

        // ------------------
        // Get the screen width:
        // ------------------
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;

        // ------------------
        // Fetch data for current view:
        // ------------------

        try {
            // Get the index:
            int index = getArguments().getInt("index", -1);

            // Get the filename:
            int fileResourceIdentifier = getResources().getIdentifier("OnboardingPage" + (index + 1) + "ImageName", "string", getActivity().getPackageName());

            // Find the resource ID of the file in the drawable folder:
            int drawableResourceIdentifier = getResources().getIdentifier(getString(fileResourceIdentifier), "drawable", getActivity().getPackageName());

            // If we get an ID, the file was found:
            if(drawableResourceIdentifier != 0) {
                // Names are 1-based: index 0 looks up the string "OnboardingPage1ImageName", whose
                // value is then resolved as a drawable name, and the text keys become
                // "onboardingvc_page1_title" and "onboardingvc_page1_subtitle".
                int titleId = getResources().getIdentifier("onboardingvc_page" + (index + 1) + "_title", "string", getActivity().getPackageName());
                int subTitleId = getResources().getIdentifier("onboardingvc_page" + (index + 1) + "_subtitle", "string", getActivity().getPackageName());
                gifDrawable = new GifDrawable(getResources(), drawableResourceIdentifier);
                binding.titleText.setText(titleId);
                binding.subtitleText.setText(subTitleId);
                // Only the first page fades its image in on load; other pages change alpha only
                // through playEntrance.
                if(index == 0) {
                    binding.imageView.animate().alpha(1.0f).setDuration(300).start();
                }
                binding.imageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
            }
        } catch (Exception ex) {
            // A missing name string makes getString throw Resources.NotFoundException, and
            // GifDrawable can throw IOException; either one ends up here, so the page stays
            // without image and text.
            ex.printStackTrace();
        }
    }

    public static OnboardingPageFragment newInstance(int index) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bind layout:
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_page, container, false);

        // Retrieve data required, sync or async:
        loadPage();

        // Return the inflated layout:
        return binding.getRoot();
    }

    public void setParallaxOffset(int offset, boolean isForward) {

        int directedOffset;
        if(binding.titleText == null || binding.subtitleText == null) {
            return;
        }
        if(isForward) {
            // Forward, the text starts a full screen width to the right and moves back as offset
            // grows: width 1080 and offset 80 give 1000 * 0.4 = 400 px. Backward, offset 200 gives
            // -80 px.
            directedOffset = screenWidth - offset;
        } else {
            directedOffset = -offset;
        }

        float finalOffsetValue = directedOffset * parallaxFactor;

        binding.titleText.setTranslationX(finalOffsetValue);
        binding.subtitleText.setTranslationX(finalOffsetValue);
    }

    public void playEntrance(boolean isCurrentPage) {

        if(gifDrawable != null) {
            // Does nothing if loadPage made no GIF. The current page gets the GIF set again,
            // rewound and started, then fades in over 300 ms, while any other page fades out.
            if (isCurrentPage) {
                binding.imageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
                binding.imageView.animate().alpha(1.0f).setDuration(300).start();
            } else {
                binding.imageView.animate().alpha(0.0f).setDuration(300).start();
            }
        }
    }
}
