/*
 * Shows a project timeline in a RecyclerView: row 0 is a header with the project name, owner,
 * cover image and a loader circle that turns into a progress ring with remaining-time text, row 1
 * is a gallery entry, and each later row shows one Realm publication, with or without media.
 * Binding row 0 stores its holder in a field, and the public header methods touch views only
 * through that field. startHeaderLoader sets a pending flag and records a start time.
 * refreshHeader then either shows the timer at once or waits out the rest of the loader duration,
 * fades the loader out and fades the result in. Clicks reach the supplied listener with adapter
 * positions, which are publication indices plus two.
 */
package com.belbelia.android.adapter;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belbelia.android.dateformat.DateFormats;
import com.belbelia.android.dateformat.ImageUtils;
import com.belbelia.android.dateformat.ViewHelper;
import com.belbelia.android.fragment.ProjectFragment;
import com.belbelia.android.model.realm.v2.Image;
import com.belbelia.android.model.realm.v2.Project;
import com.belbelia.android.model.realm.v2.Promoter;
import com.belbelia.android.model.realm.v2.Publication;
import com.belbelia.android.model.realm.v2.User;
import com.belbelia.android.ui.BaseActivity;
import com.belbelia.android.ui.FontTextView;
import com.belbelia.android.ui.LoadingCircleView;
import com.belbelia.android.ui.ThemeColors;

import fr.lelogisbreton.belbelia.android.R;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ProjectAdapter extends RecyclerView.Adapter {

    /**
     * Realm-backed; bindItem checks user and project with isValid before reading them for the
     * header.
     */
    private User user;
    private Project project;
    /**
     * "DAYS" or "TRIMESTERS" produce remaining-time text; refreshHeader overwrites this from the
     * first Promoter when there is one, and any other value leaves the text unset.
     */
    private String timerType = "DAYS";
    /**
     * Recomputed on each refreshHeader that is not resuming, first from a string resource and then
     * from the promoter's home page.
     */
    private boolean displayTimer = false;
    private RealmResults<Publication> publications;
    private BaseActivity activity;
    /**
     * Holder most recently bound at position 0; stays null until that bind, so every header method
     * checks it first.
     */
    private ViewHolder header;
    /**
     * Set by startHeaderLoader and cleared only on refreshHeader's fade-out path; while false and
     * the timer is on, refreshHeader fills the header at once.
     */
    private boolean pendingStart = false;
    /**
     * Minimum time in ms the loader stays visible before the fade-out. It is static, so a longer
     * GIF decoded by any header holder raises it for every adapter, and it is never lowered.
     */
    private static int loaderDuration = 2500;
    /**
     * True from the moment the fade-out is scheduled until it starts or is cancelled;
     * refreshHeader calls in that window only resume the circle.
     */
    private boolean animationRunning = false;
    /**
     * Wall-clock ms when the loader started; reset to 0 when the fade-out ends.
     */
    private long animationStartTime = 0;
    private OnItemClickListener itemListener;

    /**
     * Stores references only; publications is read live by getItemCount and binding, so its size
     * must match what the RecyclerView was last told.
     */
    public ProjectAdapter(BaseActivity activity, User user, Project project, RealmResults<Publication> publications, OnItemClickListener itemListener) {
        this.activity = activity;
        this.user = user;
        this.project = project;
        this.publications = publications;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // Two fixed rows come before the publications; for example, 3 publications give 5 rows.
        return publications.size() + 2;
    }

    // 0: header, 1: gallery, 2: publication with media, 3: publication without media
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else if (publications.get(position - 2).getMedias().size() > 0) {
            return 2;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type from getItemViewType picks the layout, and the holder looks up only the
        // views that layout has.
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Changes only the remaining-time text; nothing happens before the header is bound.
     */
    public void setHeaderAlpha(float alpha) {
        if (header != null) {
            header.headerDaysLeft.setAlpha(alpha);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only source of holders for this adapter.
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(final ViewHolder holder, int position) {

        // Every holder gets the listener on each bind, the header too, although the header never
        // registers a click handler.
        holder.setListener(itemListener);

        if (position == 0) {
            // Stored before the validity checks, so header methods can still reach the views when
            // the Realm objects are no longer readable.
            header = holder;
            // Reading an invalid Realm object throws, so binding stops here and the header keeps
            // its previous content.
            if (!user.isValid()) {
                return;
            }

            if (!project.isValid()) {
                return;
            }

            String name = project.getName();
            // The owner is appended on a second line only when both name parts are non-null, e.g.
            // "name\nfirstname lastname".
            if (user != null && user.getFirstname() != null && user.getLastname() != null) {
                name += "\n" + user.getFirstname() + " " + user.getLastname();
            }
            header.headerName.setText(name);
            if (project.getImagery() != null) {
                // Uses the same size argument as publication media and loads centre-cropped
                // without Glide's crossfade.
                String url = ImageUtils.buildImageUrl(5, project.getImagery().getFileWebPath());
                Glide
                        .with(activity)
                        .load(url)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.headerImage);
            }
            // While publications load the loader is started; otherwise the header is filled from
            // the current project data.
            if (ProjectFragment.loadingPublications) {
                startHeaderLoader();
            } else {
                refreshHeader();
            }
        } else if (position == 1) {
            // The gallery row only gets its icon glyph.
            holder.topIcon.setText(activity.getString(R.string.font_photo));
        } else {
            Publication publication = publications.get(position - 2);

            // Categories 1 to 5 each pick a glyph; any other value, 0 included, gets the
            // satisfaction glyph.
            switch (publication.getPublicationCategory()) {
                case 1:
                    holder.topIcon.setText(activity.getString(R.string.font_chantier));
                    break;
                case 2:
                    holder.topIcon.setText(activity.getString(R.string.font_alert));
                    break;
                case 3:
                    holder.topIcon.setText(activity.getString(R.string.font_quartier));
                    break;
                case 4:
                    holder.topIcon.setText(activity.getString(R.string.font_pratique));
                    break;
                case 5:
                    holder.topIcon.setText(activity.getString(R.string.font_save));
                    break;
                default:
                    holder.topIcon.setText(activity.getString(R.string.font_satisfaction));
            }

            if (publication.getMedias() != null && publication.getMedias().size() > 0) {
                // Only the first media item is shown, even when there are several.
                String url = ImageUtils.buildImageUrl(5, publication.getMedias().first().getFileWebPath());
                Glide
                        .with(activity)
                        .load(url)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.rowMedia);

                // Each field is hidden or shown on every bind so that a recycled row never keeps
                // the previous publication's value.
                if (publication.getNewsDate() != null) {
                    holder.rowDate.setVisibility(View.VISIBLE);
                    holder.rowDate.setText(DateFormats.formatFullDate(publication.getNewsDate()));
                } else {
                    holder.rowDate.setVisibility(View.GONE);
                }

                if (publication.getTitle() != null && publication.getTitle().length() > 0) {
                    holder.rowTitle.setVisibility(View.VISIBLE);
                    // Title and text go through the builder, and its result is what the view
                    // displays.
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getTitle());
                    holder.rowTitle.setText(sequenceBuilder.a());
                } else {
                    holder.rowTitle.setVisibility(View.GONE);
                }

                // Plain text wins over the description; the separator shows with whichever is
                // used, and both views hide when neither has content.
                if (publication.getPlainText() != null && publication.getPlainText().length() > 0) {
                    holder.rowSeparator.setVisibility(View.VISIBLE);
                    holder.rowDescription.setVisibility(View.VISIBLE);
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getPlainText());
                    holder.rowDescription.setText(sequenceBuilder.a());
                } else if (publication.getDescription() != null && publication.getDescription().length() > 0) {
                    holder.rowSeparator.setVisibility(View.VISIBLE);
                    holder.rowDescription.setVisibility(View.VISIBLE);
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getDescription());
                    holder.rowDescription.setText(sequenceBuilder.a());
                } else {
                    holder.rowSeparator.setVisibility(View.GONE);
                    holder.rowDescription.setVisibility(View.GONE);
                }
            } else {
                if (publication.getNewsDate() != null) {
                    holder.rowDate.setVisibility(View.VISIBLE);
                    holder.rowDate.setText(DateFormats.formatFullDate(publication.getNewsDate()));
                } else {
                    holder.rowDate.setVisibility(View.GONE);
                }

                // An empty title hides the title view in this layout.
                if (publication.getTitle().length() > 0) {
                    holder.rowTitle.setVisibility(View.VISIBLE);
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getTitle());
                    holder.rowTitle.setText(sequenceBuilder.a());
                } else {
                    holder.rowTitle.setVisibility(View.GONE);
                }

                // Holders are recycled, so an earlier video is hidden unless the description below
                // brings one.
                holder.rowWebView.setVisibility(View.GONE);
                // Because plain text is checked first, a publication that has plain text never
                // gets a video, even if its description embeds one.
                if (publication.getPlainText() != null) {
                    holder.rowDescription.setVisibility(View.VISIBLE);
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getPlainText());
                    holder.rowDescription.setText(sequenceBuilder.a());
                } else if (publication.getDescription() != null) {
                    holder.rowDescription.setVisibility(View.VISIBLE);
                    com.d.a.a.a_2 sequenceBuilder = new com.d.a.a.a_2();
                    sequenceBuilder.a(publication.getDescription());
                    holder.rowDescription.setText(sequenceBuilder.a());
                    // Embedded videos are shown in a web view instead of the text
                    String videoUrl = null;
                    // Only descriptions that mention one of the two video hosts are searched for a
                    // src attribute.
                    if (publication.getDescription().contains("youtube.com") || publication.getDescription().contains("vimeo.com")) {
                        videoUrl = extractVideoUrl(publication.getDescription());
                    }
                    // With a usable URL, the web view takes the place of the description text.
                    if (videoUrl != null) {
                        holder.rowWebView.setVisibility(View.VISIBLE);
                        holder.rowDescription.setVisibility(View.GONE);
                        // JavaScript, plugins and a chrome client are turned on so the embedded
                        // player can run and go fullscreen.
                        holder.rowWebView.getSettings().setJavaScriptEnabled(true);
                        holder.rowWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        holder.rowWebView.setWebChromeClient(new WebChromeClient());
                        // The URL is HTML-escaped before it goes inside the src attribute, so
                        // quotes or ampersands in it cannot end the attribute early; the iframe
                        // fills the web view.
                        String content = "<p><iframe width=\"100%\" height=\"100%\" src=\"" + TextUtils.htmlEncode(videoUrl) + "\" frameborder=\"0\" allowfullscreen=\"\"></iframe></p>";
                        holder.rowWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    } else {
                        // No http or https src was found, so the text stays visible and the web
                        // view is hidden.
                        holder.rowWebView.setVisibility(View.GONE);
                        holder.rowDescription.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.rowDescription.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Takes the first src="..." attribute in the content, trims it, and returns it only when its
     * scheme is http or https, in any letter case. A src that starts with two slashes has no
     * scheme and yields null, as does a javascript: src, so the description stays shown as text.
     */
    private static String extractVideoUrl(String content) {
        Matcher m = Pattern.compile("src=\"([^\"]*)\"").matcher(content);
        if (!m.find()) {
            return null;
        }
        String url = m.group(1).trim();
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return null;
        }
        return url;
    }

    /**
     * Fades the remaining-time text up to full opacity from the alpha given; nothing happens
     * before the header is bound.
     */
    public void fadeInHeaderFrom(float alpha) {
        if (header != null) {
            // The duration shrinks with the starting alpha. A value of 0.25 gives 225 ms, 0 gives
            // 300 ms and 1 gives 0 ms.
            int duration = (int) ((1f - alpha) * 300f);
            ViewHelper.animateAlpha(header.headerDaysLeft, alpha, 1f, duration, 0);
        }
    }

    /**
     * Types 0 to 3 map to the header, gallery, image-row and plain-row layouts; any other value
     * also inflates the plain row.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project_header, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project_gallery, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project_row_image, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_project_row, parent, false);
        }
        // Every layout must contain project_bottom_line with a GradientDrawable background, or
        // this cast fails; it is tinted with the theme colour.
        GradientDrawable gradientDrawable = (GradientDrawable) view.findViewById(R.id.project_bottom_line).getBackground();
        gradientDrawable.setColor(ThemeColors.quaternaryColor);
        // Only the non-header layouts have the top line and circle, so only they are tinted.
        if (viewType == 1 || viewType == 2 || viewType == 3) {
            GradientDrawable gradientDrawableTop = (GradientDrawable) view.findViewById(R.id.project_top_line).getBackground();
            GradientDrawable gradientDrawableCircle = (GradientDrawable) ((ImageView) view.findViewById(R.id.project_top_circle)).getDrawable();
            gradientDrawableTop.setColor(ThemeColors.quaternaryColor);
            gradientDrawableCircle.setColor(ThemeColors.quaternaryColor);
        }
        // The activity is passed as the context so the header holder can look up its loader
        // resources.
        return new ViewHolder(activity, view, viewType);
    }

    /**
     * The pending flag is set even when the header is not bound yet, so the next refreshHeader
     * still takes the fade-out path; if no loader ever started, animationStartTime is 0 and the
     * delay works out to 0.
     */
    public void startHeaderLoader() {
        pendingStart = true;
        if (header != null) {
            animationStartTime = System.currentTimeMillis();
            header.loaderCircle.start();
            // The GIF is used when one was decoded; otherwise the static logo is shown while the
            // circle spins.
            if (header.loaderGifDrawable != null) {
                header.loaderGif.setImageDrawable(header.loaderGifDrawable);
                header.loaderGifDrawable.start();
            } else {
                header.loaderLogo.setVisibility(View.VISIBLE);
            }
            // The header fades in from transparent over 300 ms while the loader runs.
            ViewHelper.animateAlpha(header.headerLayout, 0f, 1f, 300, 0);
        }
    }

    /**
     * Fills the header with the schedule progress and timer. When a loader is pending or the timer
     * is off, it waits until the loader has run for loaderDuration, fades the header out, puts the
     * result in place and fades it back in.
     */
    public void refreshHeader() {
        if (header != null) {
            // While a fade-out is already scheduled, only the circle is resumed, so a second call
            // schedules no second fade-out.
            if (animationRunning) {
                header.loaderCircle.resume();
            } else {
                // Elapsed share of the project's schedule, as a percentage
                double elapsed;
                // Progress is clamped to the schedule: before the first date it is 0, after the
                // last it is 100. On a 10-day schedule, 2 days in gives 0.2 and a progress of 20.
                if (new Date().getTime() < project.getFirstDate().getTime()) {
                    elapsed = 0;
                } else if (new Date().getTime() > project.getLastDate().getTime()) {
                    elapsed = 1;
                } else {
                    elapsed = (double) (new Date().getTime() - project.getFirstDate().getTime()) / (project.getLastDate().getTime() - project.getFirstDate().getTime());
                }
                final float progress = (float) (elapsed * 100.0);

                // The optional string resource ProjectVCDisplayCounter turns the timer off only
                // when it exists and reads "false"; an id of 0 means the resource is absent and
                // the timer stays on.
                int displayCounterId = activity.getResources().getIdentifier("ProjectVCDisplayCounter", "string", activity.getPackageName());
                displayTimer = displayCounterId == 0 || !activity.getString(displayCounterId).equals("false");

                // The Realm instance is opened and closed within this call; only the first
                // Promoter is read.
                Realm realm = Realm.getDefaultInstance();
                Promoter promoter = realm.where(Promoter.class).findFirst();
                String imageUrl = "";

                if (promoter != null) {
                    imageUrl = ImageUtils.buildImageUrl(2, promoter.getLogo().getFileWebPath());
                }

                // A promoter's home page settings override the resource flag and the timer type.
                if (promoter != null) {
                    displayTimer = promoter.getHomePage().isDisplayDeliveryTimer();
                    timerType = promoter.getHomePage().getDeliveryTimerType();
                    // The logo is cleared before the Glide load so the header never shows an
                    // earlier image while the new one loads.
                    header.loaderLogo.setImageDrawable(null);
                    Glide.with(activity).load(imageUrl).into(header.loaderLogo);
                }
                realm.close();

                // With the timer off this branch does not return, so the fade-out path below runs
                // whether or not a loader is pending.
                if (!displayTimer) {
                    header.loaderLogo.setVisibility(View.VISIBLE);
                    header.headerDaysLeft.setVisibility(View.GONE);
                } else if (!pendingStart) {
                    String timerText = "";
                    // Any other timer type leaves the remaining-time text as it was.
                    if (timerType.equals("DAYS")) {
                        int days = DateFormats.daysFromNow(project.getLastDate());
                        timerText = activity.getString(R.string.projectvc_progress_eta) + days;
                        header.headerDaysLeft.setText(timerText);
                    } else if (timerType.equals("TRIMESTERS")) {
                        timerText = DateFormats.formatQuarter(project.getLastDate());
                        header.headerDaysLeft.setText(timerText);
                    }

                    header.loaderCircle.setValue(progress);
                    ViewHelper.animateAlpha(header.headerLayout, 0f, 1f, 300, 0);
                    return;
                }

                // Cleared so that the next refresh without a new startHeaderLoader fills the
                // header directly.
                pendingStart = false;

                // Let the loader run for at least the loader duration before fading out
                int delay = 0;
                // With loaderDuration at 2500, a loader started 1000 ms ago gives a delay of 1500
                // ms; one started 3000 ms ago gives 0.
                if (System.currentTimeMillis() - animationStartTime < loaderDuration) {
                    delay = (int) (loaderDuration - (System.currentTimeMillis() - animationStartTime));
                }
                // The logo URL is copied to a final local so the listener below can read it.
                final String logoUrl = imageUrl;

                Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Cleared once the fade-out actually begins, so later refreshHeader calls
                        // recompute the header instead of only resuming the circle.
                        animationRunning = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animationStartTime = 0;
                        // The project may become invalid during the delay, and reading it then
                        // would throw.
                        if (!project.isValid()) {
                            return;
                        }

                        String timerText = "";
                        if (timerType.equals("DAYS")) {
                            int days = DateFormats.daysFromNow(project.getLastDate());
                            timerText = activity.getString(R.string.projectvc_progress_eta) + days;
                        } else if (timerType.equals("TRIMESTERS")) {
                            timerText = DateFormats.formatQuarter(project.getLastDate());
                        }
                        header.loaderCircle.setValue(progress);
                        // The GIF is stopped and removed so the loader does not stay visible under
                        // the result.
                        if (header.loaderGifDrawable != null) {
                            header.loaderGifDrawable.stop();
                        }
                        header.loaderGif.setImageDrawable(null);
                        if (!displayTimer) {
                            header.loaderLogo.setVisibility(View.VISIBLE);
                            header.headerDaysLeft.setVisibility(View.GONE);
                            // Timer off: the promoter logo is loaded when there is a URL;
                            // otherwise the GIF is set back and moved to a frame, or else the
                            // static loader image is used.
                            if (logoUrl.length() > 0) {
                                // Glide is not started for a destroyed activity.
                                if (activity.isActivityDestroyed()) {
                                    return;
                                }
                                Glide.with(activity).load(logoUrl).into(header.loaderLogo);
                            } else if (header.loaderGifDrawable != null) {
                                header.loaderGif.setImageDrawable(header.loaderGifDrawable);
                                // One package name seeks to a fixed frame and ignores any
                                // exception; every other package seeks to the frame count.
                                if (activity.getPackageName().equals("com.example.partner.android")) {
                                    try {
                                        header.loaderGifDrawable.seekToFrame(125);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                } else {
                                    header.loaderGifDrawable.seekToFrame(header.loaderGifDrawable.getNumberOfFrames());
                                }
                            } else if (header.loaderImageId != 0) {
                                header.loaderLogo.setImageResource(header.loaderImageId);
                            }
                        } else {
                            header.loaderLogo.setVisibility(View.GONE);
                            header.headerDaysLeft.setText(timerText);
                            header.headerDaysLeft.setVisibility(View.VISIBLE);
                        }
                        // The filled header fades back in over 200 ms.
                        ViewHelper.animateAlpha(header.headerLayout, 0f, 1f, 200, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animationRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                };

                // Set before scheduling so any refreshHeader during the delay only resumes the
                // circle.
                animationRunning = true;
                // Fades out over 200 ms after the computed delay; the listener above fills the
                // header and fades it back in.
                ViewHelper.animateAlphaWithListener(header.headerLayout, 1f, 0f, 200, delay, listener);
            }
        }
    }

    public void setHeaderPadding(int padding) {
        if (header != null) {
            // Only the top padding changes; the other three sides keep their current values.
            header.headerContainer.setPadding(header.headerContainer.getPaddingLeft(), padding, header.headerContainer.getPaddingRight(), header.headerContainer.getPaddingBottom());
        }
    }

    /**
     * Fades the header out over 300 ms and then resets the circle, clears the text, restores its
     * alpha and rewinds the GIF. The UPDATE_PROJECT broadcast goes out only after that, so its
     * receivers act on a hidden, reset header.
     */
    public void hideHeader() {
        if (header != null) {
            ViewHelper.animateAlphaWithListener(header.headerLayout, 1f, 0f, 300, 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    header.loaderCircle.resetAnimation();
                    header.headerDaysLeft.setText("");
                    header.headerDaysLeft.setAlpha(1f);
                    if (header.loaderGifDrawable != null) {
                        header.loaderGifDrawable.reset();
                    }
                    activity.sendBroadcast(new Intent("com.belbelia.android.UPDATE_PROJECT"));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void setHeaderOffset(int offset) {
        if (header != null) {
            // The offset is passed as the first and third values and 0 as the others.
            ViewHelper.animatePadding(header.headerContainer, offset, 0, offset, 0);
        }
    }

    /**
     * The position is the adapter position; for publication rows the publication index is position
     * minus 2.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * One holder class serves all four view types; only the fields found in its layout are set,
     * and the rest stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FontTextView topIcon;
        public FrameLayout headerContainer;
        public FrameLayout headerLayout;
        public LoadingCircleView loaderCircle;
        public GifImageView loaderGif;
        public ImageView loaderLogo;
        /**
         * Null when no GIF resource is named or decoding failed; the header then falls back to the
         * static image or logo.
         */
        public GifDrawable loaderGifDrawable;
        /**
         * Drawable id named by ProjectVCLoaderAnimationImageName; getIdentifier gives 0 when there
         * is no such drawable.
         */
        public int loaderImageId = 0;
        public ImageView headerImage;
        public FontTextView headerName;
        public FontTextView headerDaysLeft;
        public ImageView rowMedia;
        public FontTextView rowTitle;
        public FontTextView rowDate;
        public FontTextView rowDescription;
        public View rowSeparator;
        public WebView rowWebView;
        public FontTextView rowDisclosure;
        private OnItemClickListener listener;

        public ViewHolder(Context context, View view, int viewType) {
            super(view);
            if (viewType == 0) {
                headerContainer = (FrameLayout) view.findViewById(R.id.project_header_container);
                headerLayout = (FrameLayout) view.findViewById(R.id.project_header_layout);
                loaderCircle = (LoadingCircleView) view.findViewById(R.id.project_header_loader);
                loaderGif = (GifImageView) view.findViewById(R.id.project_header_loader_gif);
                loaderLogo = (ImageView) view.findViewById(R.id.project_header_loader_logo);
                headerImage = (ImageView) view.findViewById(R.id.project_header_image);
                headerName = (FontTextView) view.findViewById(R.id.project_header_name);
                headerDaysLeft = (FontTextView) view.findViewById(R.id.project_header_days_left);
                try {
                    // The loader drawables are named in string resources, so each build can supply
                    // its own GIF, a static image or neither.
                    int loaderGifId = context.getResources().getIdentifier(context.getString(R.string.ProjectVCLoaderAnimationGifName), "drawable", context.getPackageName());
                    loaderImageId = context.getResources().getIdentifier(context.getString(R.string.ProjectVCLoaderAnimationImageName), "drawable", context.getPackageName());
                    if (loaderGifId != 0) {
                        loaderGifDrawable = new GifDrawable(view.getResources(), loaderGifId);
                        // A loop count of 0 makes the GIF repeat without end while the loader
                        // runs.
                        loaderGifDrawable.setLoopCount(0);
                        // A GIF longer than the shared minimum raises it; for example, a 3200 ms
                        // GIF raises 2500 to 3200.
                        if (loaderGifDrawable.getDuration() > loaderDuration) {
                            loaderDuration = loaderGifDrawable.getDuration();
                        }
                    } else if (loaderImageId != 0) {
                        loaderLogo.setImageResource(loaderImageId);
                    }
                } catch (Exception e) {
                    // Failed resource lookups or GIF decoding are printed, and the header goes on
                    // without the loader drawable.
                    e.printStackTrace();
                }
                // The header row is not clickable
                return;
            } else if (viewType == 1) {
                topIcon = (FontTextView) view.findViewById(R.id.project_top_icon);
            } else if (viewType == 2) {
                topIcon = (FontTextView) view.findViewById(R.id.project_top_icon);
                rowMedia = (ImageView) view.findViewById(R.id.project_row_image_media);
                rowTitle = (FontTextView) view.findViewById(R.id.project_row_image_title);
                rowDate = (FontTextView) view.findViewById(R.id.project_row_image_date);
                rowSeparator = view.findViewById(R.id.project_row_image_separator);
                rowDescription = (FontTextView) view.findViewById(R.id.project_row_image_description);
            } else {
                topIcon = (FontTextView) view.findViewById(R.id.project_top_icon);
                rowTitle = (FontTextView) view.findViewById(R.id.project_row_title);
                rowDate = (FontTextView) view.findViewById(R.id.project_row_date);
                rowDescription = (FontTextView) view.findViewById(R.id.project_row_description);
                rowWebView = (WebView) view.findViewById(R.id.project_row_web_view);
                rowDisclosure = (FontTextView) view.findViewById(R.id.project_row_disclosure);
            }
            // The gallery and publication rows report their clicks through onClick.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the listener from the latest bind; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the layout is changing.
            listener.onItemClick(v, this.getAdapterPosition());
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Searches the publications by id and returns the adapter position, that is the index plus 2,
     * or -1 when none matches; a match at index 0 returns 2.
     */
    public int findPositionOfPublication(int id) {
        for (int i = 0; i < publications.size(); i++) {
            if (publications.get(i).getId() == id) {
                return i + 2;
            }
        }
        return -1;
    }
}
