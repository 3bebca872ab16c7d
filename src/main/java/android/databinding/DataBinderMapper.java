/*
 * Maps layout resource ids to binding classes in two steps: getLayoutId turns the tag on an
 * inflated root, such as "layout/fragment_you_0", into R.layout.fragment_you, and getDataBinder
 * turns that id and the root view into a new YouBinding. Both methods list the same 32 layouts. A
 * layout missing from either list gets no binding, because it yields a 0 id or a null binding. The
 * array overload and convertBrIdToString answer for features no layout here uses, so they return
 * null, except that BR id 0 gives "_all".
 */
package android.databinding;

import android.view.View;

import com.belbelia.android.databinding.*;

import fr.lelogisbreton.belbelia.android.R;

/**
 * The app's table of layouts and binding classes, which a data binding build normally generates.
 * DataBindingUtil asks it for the binding of an inflated layout, and for the layout whose root
 * carries a given {@code "layout/<name>_0"} tag.
 */
class DataBinderMapper {

    /**
     * The manifest's minSdkVersion.
     */
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Builds the binding of the layout whose root view is given, or returns null when the layout
     * has no binding class.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The chain tests the id against one layout after another and builds the binding on the
        // given root at the first match; that binding then finds its own child views under the
        // root. Adding a layout means adding a branch here and a matching case in getLayoutId, or
        // one of the two steps fails for it.
        if (layoutId == R.layout.activity_ask_email) {
            return new AskEmailBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_conversation) {
            return new ConversationBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_gallery) {
            // Binding class names need not follow layout names: activity_gallery yields
            // LinearLayoutBinding and activity_gallery_fullscreen yields ViewPagerBinding, so a
            // caller that casts the result must use the class listed here.
            return new LinearLayoutBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_gallery_fullscreen) {
            return new ViewPagerBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_home) {
            return new HomeBinding(bindingComponent, view);
        } else if (layoutId == R.layout.activity_login) {
            return new LoginBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_container) {
            return new FragmentContainerBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_conversations) {
            return new FragmentConversationsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_gallery) {
            return new FragmentGalleryBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_new_conversation) {
            // fragment_new_conversation yields FragmentConversationBinding, while
            // fragment_conversations yields FragmentConversationsBinding; the two class names
            // differ by one letter.
            return new FragmentConversationBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_onboarding_page) {
            return new FragmentOnboardingPageBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_practical) {
            return new FragmentPracticalBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_practical_documents) {
            return new FragmentPracticalDocumentsBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_practical_services) {
            return new FragmentPracticalServicesBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_project) {
            return new FragmentProjectBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_web_view) {
            return new FragmentWebViewBinding(bindingComponent, view);
        } else if (layoutId == R.layout.fragment_you) {
            return new YouBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_contact) {
            return new ContactBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_contact_header) {
            return new ContactHeaderBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_conversation) {
            return new ConversationItemBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_gallery_thumbnail) {
            return new GalleryItemBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_message) {
            return new ConversationMessageBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_practical_document) {
            return new PracticalDocumentBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_practical_service) {
            return new PracticalServiceBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_practical_tip) {
            return new PracticalTipBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_bottom) {
            return new ProjectBottomBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_gallery) {
            // layout_project_gallery yields ProjectHeaderCardBinding, and the next branch maps
            // layout_project_header to ProjectHeaderBinding.
            return new ProjectHeaderCardBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_header) {
            return new ProjectHeaderBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_row) {
            return new ProjectRowWebBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_row_image) {
            return new ProjectRowImageBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_project_top) {
            return new ProjectTopBinding(bindingComponent, view);
        } else if (layoutId == R.layout.layout_you_project) {
            return new YouProjectBinding(bindingComponent, view);
        }
        // Reached for any id not listed, for instance activity_onboarding, which
        // OnboardingActivity sets with setContentView and which has no binding class.
        return null;
    }

    /**
     * No layout has a merge root with several views, so none has a binding here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Because this overload returns null for every id, a layout inflated into several root
        // views never gets a binding through this mapper.
        return null;
    }

    /**
     * Returns the layout id named by a root tag, or 0 for a tag of no bound layout.
     */
    int getLayoutId(String tag) {
        // A root view without a tag gives a null tag, and a switch on a null String throws a
        // NullPointerException, so null is mapped to 0 before the switch.
        if (tag == null) {
            return 0;
        }
        // Each tag is "layout/" plus the layout name plus "_0", and only an exact match counts, so
        // "layout/fragment_you" without the suffix falls to default.
        switch (tag) {
            case "layout/activity_ask_email_0":
                return R.layout.activity_ask_email;
            case "layout/activity_conversation_0":
                return R.layout.activity_conversation;
            case "layout/activity_gallery_0":
                return R.layout.activity_gallery;
            case "layout/activity_gallery_fullscreen_0":
                return R.layout.activity_gallery_fullscreen;
            case "layout/activity_home_0":
                return R.layout.activity_home;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/fragment_container_0":
                return R.layout.fragment_container;
            case "layout/fragment_conversations_0":
                return R.layout.fragment_conversations;
            case "layout/fragment_gallery_0":
                return R.layout.fragment_gallery;
            case "layout/fragment_new_conversation_0":
                return R.layout.fragment_new_conversation;
            case "layout/fragment_onboarding_page_0":
                return R.layout.fragment_onboarding_page;
            case "layout/fragment_practical_0":
                return R.layout.fragment_practical;
            case "layout/fragment_practical_documents_0":
                return R.layout.fragment_practical_documents;
            case "layout/fragment_practical_services_0":
                return R.layout.fragment_practical_services;
            case "layout/fragment_project_0":
                return R.layout.fragment_project;
            case "layout/fragment_web_view_0":
                return R.layout.fragment_web_view;
            case "layout/fragment_you_0":
                return R.layout.fragment_you;
            case "layout/layout_contact_0":
                return R.layout.layout_contact;
            case "layout/layout_contact_header_0":
                return R.layout.layout_contact_header;
            case "layout/layout_conversation_0":
                return R.layout.layout_conversation;
            case "layout/layout_gallery_thumbnail_0":
                return R.layout.layout_gallery_thumbnail;
            case "layout/layout_message_0":
                return R.layout.layout_message;
            case "layout/layout_practical_document_0":
                return R.layout.layout_practical_document;
            case "layout/layout_practical_service_0":
                return R.layout.layout_practical_service;
            case "layout/layout_practical_tip_0":
                return R.layout.layout_practical_tip;
            case "layout/layout_project_bottom_0":
                return R.layout.layout_project_bottom;
            case "layout/layout_project_gallery_0":
                return R.layout.layout_project_gallery;
            case "layout/layout_project_header_0":
                return R.layout.layout_project_header;
            case "layout/layout_project_row_0":
                return R.layout.layout_project_row;
            case "layout/layout_project_row_image_0":
                return R.layout.layout_project_row_image;
            case "layout/layout_project_top_0":
                return R.layout.layout_project_top;
            case "layout/layout_you_project_0":
                return R.layout.layout_you_project;
            default:
                // 0 is never a valid resource id, so callers can read it as "no bound layout".
                return 0;
        }
    }

    /**
     * No layout declares variables, so the only BR id is 0, "_all".
     */
    String convertBrIdToString(int id) {
        // Any other id, for example 1, returns null, because no layout declares a variable that
        // could own it.
        return id == 0 ? "_all" : null;
    }
}
