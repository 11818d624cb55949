package com.example.livingwater;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
        public static int pulse = 2130772012;
    }

    public static final class color {
        private color() {}
        public static int black = 2131034145;
        public static int card_button_dark_text = 2131034154;
        public static int card_button_light_text = 2131034155;
        public static int water_blue = 2131034883;
        public static int water_card_bg = 2131034884;
        public static int water_dark_bg = 2131034885;
        public static int water_green = 2131034886;
        public static int water_teal = 2131034887;
        public static int water_text_primary = 2131034888;
        public static int water_text_secondary = 2131034889;
        public static int white = 2131034890;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_balance_chip = 2131165306;
        public static int bg_button_card_bw = 2131165307;
        public static int bg_button_dark_bw = 2131165308;
        public static int bg_button_light_bw = 2131165309;
        public static int bg_button_pay = 2131165310;
        public static int bg_card_button_dark = 2131165311;
        public static int bg_card_button_light = 2131165312;
        public static int bg_card_round = 2131165313;
        public static int bg_chip_bw = 2131165314;
        public static int bg_input = 2131165315;
        public static int bg_input_bw = 2131165316;
        public static int bg_main_bw_gradient = 2131165317;
        public static int bg_main_gradient = 2131165318;
        public static int bg_overlay_dark = 2131165319;
        public static int bg_primary_button = 2131165320;
        public static int bg_primary_button_lr = 2131165321;
        public static int bg_primary_button_rl = 2131165322;
        public static int bg_primary_button_transition = 2131165323;
        public static int bg_status_approved = 2131165324;
        public static int bg_status_pending = 2131165325;
        public static int bg_status_rejected = 2131165326;
        public static int bg_surface_card_bw = 2131165327;
        public static int bg_surface_soft_bw = 2131165328;
        public static int bg_timer_chip = 2131165329;
        public static int bg_topup_gradient = 2131165330;
        public static int bg_welcome_secondary = 2131165331;
        public static int ic_credit_card = 2131165348;
        public static int ic_launcher_background = 2131165350;
        public static int ic_launcher_foreground = 2131165351;
        public static int ic_vector = 2131165360;
        public static int nfc_tap = 2131165420;
    }

    public static final class font {
        private font() {}
        public static int montserrat_alternates_regular = 2131230720;
        public static int montserrat_alternates_semibold = 2131230721;
    }

    public static final class id {
        private id() {}
        public static int TehCont = 2131296270;
        public static int addCardInfoCard = 2131296328;
        public static int addCardStepsCard = 2131296329;
        public static int amountCard = 2131296335;

        public static int btnAdd = 2131296358;
        public static int btnAddCard = 2131296359;
        public static int btnAdminPanel = 2131296360;
        public static int btnAdminSupport = 2131296361;
        public static int btnAppBalanceTopUp = 2131296362;
        public static int btnApprove = 2131296363;
        public static int btnAuth = 2131296364;
        public static int btnBuyCard = 2131296365;
        public static int btnCardPurchaseRequests = 2131296366;
        public static int btnCards = 2131296367;
        public static int btnCheckBalance = 2131296368;
        public static int btnCloseAddCard = 2131296369;
        public static int btnCreateRequest = 2131296370;
        public static int btnEdit = 2131296371;
        public static int btnHaveCard = 2131296372;
        public static int btnInstruction = 2131296373;
        public static int btnLogin = 2131296374;
        public static int btnLogout = 2131296375;
        public static int btnManual = 2131296376;
        public static int btnReject = 2131296377;
        public static int btnRequests = 2131296378;
        public static int btnRespond = 2131296379;
        public static int btnSendRequest = 2131296380;
        public static int btnStartTopUp = 2131296381;
        public static int btnSubmitQuestion = 2131296382;
        public static int btnSupport = 2131296383;
        public static int btnTopUp = 2131296384;
        public static int btnUsers = 2131296385;

        public static int cardNfcContainerCheck = 2131296390;
        public static int contentContainer = 2131296415;
        public static int contentContainerCheck = 2131296416;
        public static int contentContainerTopUp = 2131296417;

        public static int edtAddress = 2131296464;
        public static int edtAmount = 2131296465;
        public static int edtDate = 2131296466;
        public static int edtEmail = 2131296467;
        public static int edtNickname = 2131296468;
        public static int edtPassword = 2131296469;
        public static int edtPhone = 2131296470;
        public static int edtPin = 2131296471;
        public static int edtQuestion = 2131296472;
        public static int edtTime = 2131296473;
        public static int edtUserId = 2131296474;

        public static int headerBalanceCard = 2131296509;

        public static int imgCardIcon = 2131296522;
        public static int imgNfcCard = 2131296523;
        public static int imgNfcGif = 2131296524;
        public static int imgNfcGifBalance = 2131296525;
        public static int imgNfcGifTopUp = 2131296526;
        public static int imgWelcomeLogo = 2131296527;

        public static int nfcOverlay = 2131296619;
        public static int nfcOverlayBalance = 2131296620;
        public static int nfcStateCard = 2131296621;

        public static int recyclerAdminMessages = 2131296671;
        public static int recyclerAdminRequests = 2131296672;
        public static int recyclerCardPurchaseRequests = 2131296673;
        public static int recyclerCards = 2131296674;
        public static int recyclerCardsAdmin = 2131296675;
        public static int recyclerMessages = 2131296676;
        public static int recyclerRequests = 2131296677;
        public static int recyclerUsers = 2131296678;

        public static int topupFormCard = 2131296785;

        public static int txtAddCardDescription = 2131296795;
        public static int txtAddCardSubtitle = 2131296796;
        public static int txtAddCardTitle = 2131296797;
        public static int txtAdminSupportTitle = 2131296798;
        public static int txtAppTitle = 2131296799;
        public static int txtBalance = 2131296800;
        public static int txtBalanceValue = 2131296801;
        public static int txtCardSubtitle = 2131296802;
        public static int txtCardTitle = 2131296803;
        public static int txtCardUid = 2131296804;
        public static int txtCardsSubtitle = 2131296805;
        public static int txtCardsTitle = 2131296806;
        public static int txtCheckHint = 2131296807;
        public static int txtCheckTitle = 2131296808;
        public static int txtCreditPreview = 2131296809;
        public static int txtDate = 2131296810;
        public static int txtNfcHint = 2131296811;
        public static int txtNfcOverlayText = 2131296812;
        public static int txtNfcOverlayTextBalance = 2131296813;
        public static int txtPhone = 2131296814;
        public static int txtQuestion = 2131296815;
        public static int txtReason = 2131296816;

        public static int txtReqTitle = 2131296817;
        public static int txtRequestsSubtitle = 2131296818;
        public static int txtRequestsTitle = 2131296819;
        public static int txtResponse = 2131296820;
        public static int txtStatus = 2131296821;
        public static int txtSub = 2131296822;
        public static int txtSubtitle = 2131296823;
        public static int txtSwitchMode = 2131296824;
        public static int txtTehTitle = 2131296825;
        public static int txtTimer = 2131296826;
        public static int txtTitle = 2131296827;
        public static int txtTopUpInfo = 2131296828;
        public static int txtTopupSubtitle = 2131296829;
        public static int txtTopupTitle = 2131296830;
        public static int txtWelcomeBottom = 2131296831;
        public static int txtWelcomeSubtitle = 2131296832;
        public static int txtWelcomeTitle = 2131296833;

        public static int welcomeInfoCard = 2131296848;
    }

    public static final class layout {
        private layout() {}
        public static int activity_add_card = 2131492892;
        public static int activity_admin_card_purchase_requests = 2131492893;
        public static int activity_admin_cards = 2131492894;
        public static int activity_admin_login = 2131492895;
        public static int activity_admin_manual_balance = 2131492896;
        public static int activity_admin_panel = 2131492897;
        public static int activity_admin_requests = 2131492898;
        public static int activity_admin_support = 2131492899;
        public static int activity_admin_users = 2131492900;
        public static int activity_app_balance_topup = 2131492901;
        public static int activity_auth = 2131492902;
        public static int activity_buy_card_request = 2131492903;
        public static int activity_check_balance = 2131492904;
        public static int activity_main = 2131492905;
        public static int activity_support = 2131492906;
        public static int activity_top_up = 2131492907;
        public static int activity_version_check = 2131492908;
        public static int activity_welcome = 2131492909;
        public static int item_admin_card = 2131492926;
        public static int item_admin_card_purchase_request = 2131492927;
        public static int item_admin_request = 2131492928;
        public static int item_admin_support_message = 2131492929;
        public static int item_admin_user = 2131492930;
        public static int item_card = 2131492931;
        public static int item_support_message = 2131492932;
        public static int item_user_topup_request = 2131492933;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131755036;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_LivingWater = 2131820633;
        public static int Theme_LivingWater = 2131821096;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int nfc_tech_filter = 2131951618;
    }
}
