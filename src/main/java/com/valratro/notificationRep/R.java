package com.valratro.notificationRep;

public final class R {

    public static final class color {
        public static final int colorAccent = 2130771968;
        public static final int colorPrimary = 2130771969;
        public static final int colorPrimaryDark = 2130771970;
    }

    public static final class drawable {
        public static final int close_icon = 2130837504;
        public static final int edit_icon = 2130837505;
        public static final int empty_icon = 2130837506;
        public static final int floating_rep_banner = 2130837507;
        public static final int minus_icon = 2130837508;
        public static final int plus_icon = 2130837509;
        public static final int reset_icon = 2130837510;
    }

    public static final class id {
        public static final int audioFeedback = 2130903040;
        public static final int buttonCreateWidget = 2130903041;
        public static final int counterValue = 2130903042;
        public static final int links = 2130903043;
        public static final int longerVibrate = 2130903044;
        public static final int minusInCollapsed = 2130903045;
        public static final int purchasePro = 2130903046;
        public static final int rateApp = 2130903047;
        public static final int resumeBox = 2130903048;
        public static final int spaceBetweenPM = 2130903049;
        public static final int tCV = 2130903050;
        public static final int tPaidFeatures = 2130903051;
        public static final int tryGesture = 2130903052;
    }

    public static final class layout {
        public static final int activity_main = 2130968576;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131034112;
        public static final int ic_launcher_round = 2131034113;
        public static final int icon123 = 2131034114;
    }

    public static final class style {
        public static final int AppTheme = 2131099648;
    }
}
