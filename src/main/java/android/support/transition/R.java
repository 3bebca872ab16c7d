package android.support.transition;

public final class R {

    public static final class id {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230757;
        public static final int blocking = 2131230762;
        public static final int chronometer = 2131230778;
        public static final int forever = 2131230845;
        public static final int ghost_view = 2131230862;
        public static final int icon = 2131230867;
        public static final int icon_group = 2131230868;
        public static final int info = 2131230873;
        public static final int italic = 2131230874;
        public static final int line1 = 2131230879;
        public static final int line3 = 2131230880;
        public static final int normal = 2131230903;
        public static final int notification_background = 2131230904;
        public static final int notification_main_column = 2131230905;
        public static final int notification_main_column_container = 2131230906;
        public static final int parent_matrix = 2131230924;
        public static final int right_icon = 2131230979;
        public static final int right_side = 2131230980;
        public static final int save_image_matrix = 2131230981;
        public static final int save_non_transition_alpha = 2131230982;
        public static final int save_scale_type = 2131230983;
        public static final int tag_transition_group = 2131231022;
        public static final int text = 2131231023;
        public static final int text2 = 2131231024;
        public static final int time = 2131231031;
        public static final int title = 2131231032;
        public static final int transition_current_scene = 2131231038;
        public static final int transition_layout_save = 2131231039;
        public static final int transition_position = 2131231040;
        public static final int transition_scene_layoutid_cache = 2131231041;
        public static final int transition_transform = 2131231042;
    }
}
