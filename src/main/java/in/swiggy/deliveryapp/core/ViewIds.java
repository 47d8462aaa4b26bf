/*
 * Maps symbolic names to fixed int values so that other code can refer to an integer by name
 * instead of by literal; the class has no methods and holds nothing but fields and one static
 * initializer. The fields fall into two groups: a long listing whose values are written on each
 * declaration, and a shorter group declared without values and assigned once each inside the
 * static block at the end. Every field is public static final, but only the first group counts as
 * constant expressions in the Java sense, which changes how callers compile against them and when
 * the class gets initialized. Along the listing, values climb as names advance in character order,
 * and the second group's values fill gaps in that same sequence.
 */
package in.swiggy.deliveryapp.core;

/**
 * Being final, the class cannot be subclassed, and since every member is static, each name is
 * reached as ViewIds.name with no instance involved.
 */
public final class ViewIds {
    /**
     * A field that is final, primitive and initialized with a literal is a constant variable, so
     * javac copies the number into every class that reads it. Such reads do not load or initialize
     * ViewIds, and the name can serve as a switch case label or an annotation argument. Changing a
     * value here has no effect on already-compiled callers until they are recompiled. Names are
     * case-sensitive: Accelerate here is 2131361793, while accelerate further down is 2131361838.
     */
    public static final int Accelerate = 2131361793;
    public static final int AccelerateDecelerate = 2131361794;
    /**
     * Upper-case names open the listing because the ordering is by character code, in which
     * capital letters come before lower-case ones. That is why VideoView, at 2131361837, sits
     * above accelerate.
     */
    public static final int BOTTOM_END = 2131361795;
    public static final int BOTTOM_START = 2131361796;
    /**
     * Values are not consecutive. BOTTOM_START is 2131361796 and this entry jumps to 2131361798,
     * so no field's value should be derived by adding an offset to a neighbour.
     */
    public static final int CaptureContainer = 2131361798;
    public static final int Comment_Label = 2131361799;
    public static final int CommentsArea = 2131361800;
    /**
     * A trailing underscore makes a separate identifier with its own value: CommentsArea is
     * 2131361800 and CommentsArea_ is 2131361801. A one-character slip in either direction still
     * compiles and silently selects the other number.
     */
    public static final int CommentsArea_ = 2131361801;
    public static final int CreateAt_Label = 2131361802;
    public static final int Decelerate = 2131361803;
    /**
     * GifImageView (2131361805) and gifImageView (2131362510) differ only in the case of the first
     * letter, and Java treats them as unrelated fields.
     */
    public static final int GifImageView = 2131361805;
    public static final int IconFeedBookmark = 2131361806;
    public static final int IconFeedLike = 2131361807;
    public static final int IconFeedSaved = 2131361808;
    public static final int LeaderAvatar = 2131361809;
    public static final int LeaderAvatarDesignation = 2131361810;
    public static final int LeaderAvatarName = 2131361811;
    public static final int LeaderBoardList = 2131361812;
    public static final int LeaderBoardScore = 2131361813;
    public static final int LeaderSerial = 2131361814;
    /**
     * Linear here is 2131361815. Lower-case linear further down is 2131362836, a different value.
     */
    public static final int Linear = 2131361815;
    public static final int MainScroller = 2131361817;
    public static final int NO_DEBUG = 2131361818;
    public static final int NameText = 2131361819;
    public static final int NotesCounter = 2131361820;
    public static final int NotesText = 2131361821;
    public static final int OtherView = 2131361822;
    public static final int RecordContainer = 2131361823;
    public static final int SHOW_ALL = 2131361825;
    public static final int SHOW_PATH = 2131361826;
    public static final int SHOW_PROGRESS = 2131361827;
    public static final int SelectedImageView = 2131361829;
    public static final int SendText = 2131361830;
    public static final int ShareNugget = 2131361831;
    public static final int ShareTasks = 2131361832;
    public static final int TOP_END = 2131361833;
    public static final int TOP_START = 2131361834;
    public static final int TitleCounter = 2131361835;
    public static final int UserId_Label = 2131361836;
    /**
     * VideoView is 2131361837, distinct from videoView (2131363965) and video_view (2131363973)
     * later in the listing.
     */
    public static final int VideoView = 2131361837;
    public static final int accelerate = 2131361838;
    public static final int accessibility_action_clickable_span = 2131361839;
    public static final int accessibility_actions = 2131361840;
    public static final int accessibility_collection = 2131361841;
    public static final int accessibility_collection_item = 2131361842;
    /**
     * Numbered suffixes sort as text, not as numbers, so the run goes _0, _1, _10 through _19,
     * then _2, _20 and so on. Their values follow that textual order: _0 is 2131361843 and _1 is
     * 2131361844, but _2 is 2131361855.
     */
    public static final int accessibility_custom_action_0 = 2131361843;
    public static final int accessibility_custom_action_1 = 2131361844;
    /**
     * Because _10 sits directly after _1, computing the value for index n as the _0 value plus n
     * goes wrong past 1. For example, 2131361843 + 2 = 2131361845, which is _10, not _2. Code that
     * needs the field for a numeric index has to map the index to the named field explicitly.
     */
    public static final int accessibility_custom_action_10 = 2131361845;
    public static final int accessibility_custom_action_11 = 2131361846;
    public static final int accessibility_custom_action_12 = 2131361847;
    public static final int accessibility_custom_action_13 = 2131361848;
    public static final int accessibility_custom_action_14 = 2131361849;
    public static final int accessibility_custom_action_15 = 2131361850;
    public static final int accessibility_custom_action_16 = 2131361851;
    public static final int accessibility_custom_action_17 = 2131361852;
    public static final int accessibility_custom_action_18 = 2131361853;
    public static final int accessibility_custom_action_19 = 2131361854;
    /**
     * _2 lands at 2131361855, eleven above _1, because the ten names _10 to _19 took the values in
     * between.
     */
    public static final int accessibility_custom_action_2 = 2131361855;
    public static final int accessibility_custom_action_20 = 2131361856;
    public static final int accessibility_custom_action_21 = 2131361857;
    public static final int accessibility_custom_action_22 = 2131361858;
    public static final int accessibility_custom_action_23 = 2131361859;
    public static final int accessibility_custom_action_24 = 2131361860;
    public static final int accessibility_custom_action_25 = 2131361861;
    public static final int accessibility_custom_action_26 = 2131361862;
    public static final int accessibility_custom_action_27 = 2131361863;
    public static final int accessibility_custom_action_28 = 2131361864;
    public static final int accessibility_custom_action_29 = 2131361865;
    /**
     * _3 (2131361866) directly follows _29 (2131361865), and later _4 (2131361869) follows _31.
     * Each single-digit name comes after the two-digit names that start with a smaller digit.
     */
    public static final int accessibility_custom_action_3 = 2131361866;
    public static final int accessibility_custom_action_30 = 2131361867;
    public static final int accessibility_custom_action_31 = 2131361868;
    public static final int accessibility_custom_action_4 = 2131361869;
    public static final int accessibility_custom_action_5 = 2131361870;
    public static final int accessibility_custom_action_6 = 2131361871;
    public static final int accessibility_custom_action_7 = 2131361872;
    public static final int accessibility_custom_action_8 = 2131361873;
    /**
     * _9 closes the run at 2131361874. From _4 to _9 the names have no two-digit companions here,
     * so their values are consecutive, 2131361869 through 2131361874.
     */
    public static final int accessibility_custom_action_9 = 2131361874;
    public static final int accessibility_hint = 2131361875;
    public static final int accessibility_label = 2131361876;
    public static final int accessibility_links = 2131361877;
    public static final int accessibility_role = 2131361878;
    public static final int accessibility_state = 2131361879;
    public static final int accessibility_value = 2131361880;
    public static final int action0 = 2131361881;
    public static final int actionDown = 2131361882;
    public static final int actionDownUp = 2131361883;
    public static final int actionUp = 2131361884;
    public static final int action_add_request = 2131361885;
    public static final int action_bar = 2131361886;
    public static final int action_bar_activity_content = 2131361887;
    public static final int action_bar_container = 2131361888;
    public static final int action_bar_root = 2131361889;
    public static final int action_bar_spinner = 2131361890;
    public static final int action_bar_subtitle = 2131361891;
    public static final int action_bar_title = 2131361892;
    public static final int action_container = 2131361893;
    public static final int action_context_bar = 2131361894;
    public static final int action_divider = 2131361895;
    public static final int action_image = 2131361896;
    public static final int action_menu_divider = 2131361897;
    public static final int action_menu_presenter = 2131361898;
    public static final int action_mode_bar = 2131361899;
    public static final int action_mode_bar_stub = 2131361900;
    public static final int action_mode_close_button = 2131361901;
    public static final int action_return = 2131361902;
    public static final int action_share = 2131361903;
    public static final int action_text = 2131361904;
    public static final int actions = 2131361905;
    public static final int activity_chooser_view_content = 2131361906;
    public static final int activity_error = 2131361907;
    public static final int activity_feed = 2131361908;
    public static final int activity_nugget = 2131361909;
    public static final int activity_record = 2131361910;
    public static final int activity_video = 2131361911;
    /**
     * This is another gap: activity_video is 2131361911 and add is 2131361913.
     */
    public static final int add = 2131361913;
    public static final int addRemarkImage = 2131361914;
    public static final int addTask = 2131361915;
    public static final int addressTextView = 2131361916;
    public static final int adjust_height = 2131361917;
    public static final int adjust_width = 2131361918;
    public static final int album_cover = 2131361919;
    public static final int album_media_count = 2131361920;
    public static final int album_name = 2131361921;
    public static final int alertTitle = 2131361922;
    public static final int aligned = 2131361925;
    public static final int allStates = 2131361927;
    public static final int allowAccessButton = 2131361928;
    public static final int always = 2131361929;
    public static final int amu_text = 2131361930;
    public static final int animateToEnd = 2131361932;
    public static final int animateToStart = 2131361933;
    public static final int antiClockwise = 2131361934;
    public static final int anticipate = 2131361935;
    public static final int appBarLayout = 2131361936;
    public static final int app_icon = 2131361938;
    public static final int arc = 2131361943;
    public static final int asConfigured = 2131361944;
    public static final int async = 2131361945;
    public static final int attachMedia = 2131361946;
    public static final int attachmentContainer = 2131361947;
    public static final int attendanceCameraView = 2131361948;
    public static final int aud_duration = 2131361949;
    public static final int aud_pauseButton = 2131361950;
    public static final int aud_playButton = 2131361951;
    public static final int aud_progressBar = 2131361952;
    public static final int aud_seekbar = 2131361953;
    public static final int audioNameTextView = 2131361954;
    public static final int audioPermissionLayout = 2131361955;
    public static final int audioPlayLayout = 2131361956;
    public static final int audioRecordButton = 2131361957;
    public static final int audio_player = 2131361958;
    public static final int authorName = 2131361959;
    public static final int authorName_ = 2131361960;
    public static final int authorText = 2131361961;
    public static final int auto = 2131361962;
    public static final int autoComplete = 2131361963;
    public static final int autoCompleteToEnd = 2131361964;
    public static final int autoCompleteToStart = 2131361965;
    public static final int autofill_inline_suggestion_end_icon = 2131361966;
    public static final int autofill_inline_suggestion_start_icon = 2131361967;
    public static final int autofill_inline_suggestion_subtitle = 2131361968;
    public static final int autofill_inline_suggestion_title = 2131361969;
    public static final int avatarGrp = 2131361971;
    public static final int avatarUser = 2131361972;
    public static final int bAcknowledge = 2131361973;
    public static final int bAcknowledgeNew = 2131361974;
    public static final int bCancel = 2131361975;
    public static final int bClose = 2131361976;
    public static final int bComplete = 2131361977;
    public static final int bPause = 2131361978;
    public static final int bReopen = 2131361979;
    public static final int bRetry = 2131361980;
    public static final int bSave = 2131361981;
    public static final int bSaveDisable = 2131361982;
    public static final int bStart = 2131361983;
    public static final int bSubmit = 2131361984;
    public static final int bSubmitNewForm = 2131361985;
    public static final int backgroundImage = 2131361987;
    public static final int badge_grid = 2131361988;
    public static final int badge_imageView = 2131361989;
    public static final int badge_imgView = 2131361990;
    public static final int badge_messageLabel = 2131361991;
    public static final int badge_nameLabel = 2131361992;
    public static final int badge_textLabel = 2131361993;
    public static final int ball_by_ball = 2131361994;
    public static final int barrier = 2131361995;
    public static final int baseline = 2131361996;
    public static final int bat1 = 2131361997;
    public static final int bat2 = 2131361998;
    public static final int beginning = 2131362000;
    public static final int bestChoice = 2131362001;
    public static final int blocking = 2131362004;
    public static final int body_linear_layout = 2131362005;
    public static final int bookmarkCount = 2131362006;
    public static final int bottom = 2131362007;
    public static final int bottomSpace = 2131362009;
    public static final int bottomView = 2131362010;
    public static final int bottom_toolbar = 2131362011;
    public static final int bounce = 2131362012;
    public static final int browser_actions_header_text = 2131362016;
    public static final int browser_actions_menu_item_icon = 2131362017;
    public static final int browser_actions_menu_item_text = 2131362018;
    public static final int browser_actions_menu_items = 2131362019;
    public static final int browser_actions_menu_view = 2131362020;
    public static final int bt_proceed = 2131362021;
    /**
     * btnNext (2131362029) and btn_next (2131362043) are separate fields, as are btnPrevious
     * (2131362031) and btn_previous (2131362047). The spelling chosen decides the number.
     */
    public static final int btnNext = 2131362029;
    public static final int btnPrevious = 2131362031;
    public static final int btn_cancel = 2131362039;
    public static final int btn_done = 2131362041;
    public static final int btn_next = 2131362043;
    /**
     * By name order, bufferingView (2131362051) belongs between btn_previous at 2131362047 and
     * buttonLayout at 2131362053. It is declared in the lower group and assigned in the static
     * initializer rather than here.
     */
    public static final int btn_previous = 2131362047;
    public static final int buttonLayout = 2131362053;
    public static final int buttonPanel = 2131362054;
    public static final int buttonWrap = 2131362055;
    public static final int button_apply = 2131362056;
    public static final int button_back = 2131362057;
    public static final int button_preview = 2131362058;
    public static final int cameraPermissionLayout = 2131362065;
    public static final int cameraPreview = 2131362066;
    public static final int cameraSurface = 2131362067;
    /**
     * cancelButton (2131362069), cancel_action (2131362070) and cancel_button (2131362071) are
     * three distinct fields with adjacent values.
     */
    public static final int cancelButton = 2131362069;
    public static final int cancel_action = 2131362070;
    public static final int cancel_button = 2131362071;
    public static final int captureButton = 2131362074;
    public static final int captureButton1 = 2131362075;
    public static final int card = 2131362076;
    public static final int carouselContainer = 2131362078;
    public static final int carousel_linear_layout = 2131362082;
    public static final int carousel_message_relative_layout = 2131362083;
    public static final int carousel_timestamp = 2131362085;
    public static final int carryVelocity = 2131362086;
    public static final int catalyst_redbox_title = 2131362087;
    public static final int cbOpenShift = 2131362088;
    public static final int cbSelect = 2131362089;
    public static final int center = 2131362096;
    public static final int centerCrop = 2131362097;
    public static final int centerInside = 2131362098;
    public static final int chain = 2131362107;
    public static final int changing = 2131362110;
    public static final int chatListView = 2131362111;
    public static final int chatParentLayout = 2131362112;
    /**
     * checkBox is 2131362113 and checkbox is 2131362119; the case of the B alone selects the
     * value.
     */
    public static final int checkBox = 2131362113;
    public static final int checkInButton = 2131362114;
    public static final int checkInHeaderWrap = 2131362115;
    public static final int checkInHistoryListView = 2131362116;
    public static final int checkOutButton = 2131362117;
    public static final int check_view = 2131362118;
    public static final int checkbox = 2131362119;
    public static final int checked = 2131362120;
    public static final int checklistIcon = 2131362121;
    public static final int checklistItemBox = 2131362122;
    public static final int checklistItemView = 2131362123;
    public static final int checklistLabel = 2131362124;
    public static final int checklistName = 2131362125;
    public static final int checklistView = 2131362126;
    public static final int chronometer = 2131362127;
    public static final int ci_floating_icon = 2131362128;
    public static final int circle_center = 2131362129;
    public static final int civGroupIcon = 2131362131;
    public static final int civUserIcon = 2131362132;
    public static final int clContent = 2131362134;
    public static final int clJourney = 2131362135;
    public static final int clLMSMain = 2131362136;
    public static final int clLMSModules = 2131362137;
    public static final int clNuggetAttachmentType = 2131362139;
    public static final int clOption = 2131362140;
    public static final int clQuizView = 2131362142;
    public static final int cl_comment_area = 2131362143;
    public static final int cl_container = 2131362144;
    public static final int cl_stories_bottom_bar = 2131362145;
    public static final int cl_stories_card_container = 2131362146;
    public static final int clear_text = 2131362147;
    public static final int click_relative_layout = 2131362148;
    public static final int clockwise = 2131362152;
    public static final int closeIv = 2131362154;
    public static final int closest = 2131362155;
    public static final int cmListView = 2131362156;
    public static final int collapseActionView = 2131362157;
    public static final int collapseBar = 2131362158;
    public static final int collapsingToolbar = 2131362159;
    public static final int commentButton = 2131362160;
    public static final int commentButton_ = 2131362161;
    public static final int commentCount = 2131362162;
    public static final int commentCount_ = 2131362163;
    public static final int commentEditText = 2131362164;
    public static final int commentLabel = 2131362165;
    public static final int commentLayout = 2131362166;
    public static final int commentText = 2131362167;
    public static final int commentView = 2131362168;
    public static final int comment_count_tv = 2131362169;
    public static final int comment_header = 2131362170;
    public static final int comment_layout = 2131362171;
    public static final int commentsList = 2131362172;
    public static final int confirm_button = 2131362175;
    public static final int constraint = 2131362176;
    public static final int contactFilterEditText = 2131362177;
    public static final int contactListView = 2131362178;
    public static final int container = 2131362179;
    public static final int container1 = 2131362180;
    public static final int container2 = 2131362181;
    public static final int container3 = 2131362182;
    public static final int containerViewPager = 2131362183;
    /**
     * content is 2131362184. content_text and content_title (2131362188 and 2131362189) fill the
     * slot after content_relative_layout (2131362187), but they are assigned in the static
     * initializer.
     */
    public static final int content = 2131362184;
    public static final int contentPanel = 2131362185;
    public static final int content_playlist = 2131362186;
    public static final int content_relative_layout = 2131362187;
    public static final int contiguous = 2131362192;
    public static final int continuousVelocity = 2131362193;
    public static final int controlView = 2131362194;
    public static final int controlView_ = 2131362195;
    public static final int controls_container = 2131362196;
    public static final int coordinator = 2131362197;
    public static final int cos = 2131362198;
    public static final int counterclockwise = 2131362199;
    public static final int courseProgressBar = 2131362200;
    public static final int courseRetryButton = 2131362201;
    public static final int courseTablayout = 2131362202;
    public static final int courseViewPager = 2131362203;
    public static final int course_complete_tick_imageview = 2131362204;
    public static final int course_description = 2131362205;
    public static final int course_detail_description = 2131362206;
    public static final int course_detail_nugget_list_status = 2131362207;
    public static final int course_detail_nugget_list_title = 2131362208;
    public static final int course_detail_progress = 2131362209;
    public static final int course_detail_recycler_view = 2131362210;
    public static final int course_detail_thumbnail = 2131362211;
    public static final int course_detail_title = 2131362212;
    public static final int course_detail_view = 2131362213;
    public static final int course_image_layout = 2131362214;
    public static final int course_launch_button = 2131362215;
    public static final int course_launch_footer = 2131362216;
    public static final int course_nugget_imageview = 2131362217;
    public static final int course_progress = 2131362218;
    public static final int course_recyclerview = 2131362219;
    public static final int course_search_icon = 2131362220;
    public static final int course_status = 2131362221;
    public static final int course_thumbnail = 2131362222;
    public static final int course_title = 2131362223;
    public static final int cover_button1 = 2131362224;
    public static final int cover_button2 = 2131362225;
    public static final int cover_image = 2131362226;
    public static final int cover_image_relative_layout = 2131362227;
    public static final int cover_linear_layout = 2131362228;
    public static final int cover_message = 2131362229;
    public static final int cover_relative_layout = 2131362230;
    public static final int cover_title = 2131362231;
    public static final int crop_image = 2131362233;
    public static final int cta_button_1 = 2131362239;
    public static final int cta_button_2 = 2131362240;
    public static final int cta_button_3 = 2131362241;
    public static final int cta_linear_layout = 2131362242;
    public static final int currentState = 2131362243;
    public static final int custom = 2131362244;
    public static final int customPanel = 2131362245;
    public static final int custom_action_left_button = 2131362246;
    public static final int custom_action_right_button = 2131362247;
    public static final int cut = 2131362248;
    public static final int cvCong = 2131362249;
    public static final int cvDraw = 2131362250;
    public static final int cvHeader = 2131362252;
    public static final int cvItem = 2131362253;
    public static final int cvLoadMore = 2131362254;
    public static final int cvProgress = 2131362256;
    public static final int cvRemark = 2131362257;
    public static final int cvRetry = 2131362258;
    public static final int cvSearch = 2131362259;
    public static final int cvStatus = 2131362260;
    public static final int cv_audio_play_view = 2131362262;
    public static final int cv_stories_instruction = 2131362263;
    public static final int cv_stories_top_indigator = 2131362264;
    public static final int dark = 2131362265;
    public static final int dataBinding = 2131362266;
    public static final int dateLayout = 2131362267;
    public static final int date_picker_actions = 2131362268;
    public static final int datetime = 2131362269;
    public static final int ddtvIncidentType = 2131362270;
    public static final int ddtvSeverity = 2131362271;
    public static final int deadLineLayout = 2131362272;
    public static final int deadLineTv = 2131362273;
    public static final int deadline = 2131362274;
    public static final int deadlineImage = 2131362275;
    /**
     * decelerate (2131362276) is a different field from Decelerate (2131361803) near the top.
     */
    public static final int decelerate = 2131362276;
    public static final int decelerateAndComplete = 2131362277;
    public static final int decor_content_parent = 2131362278;
    public static final int default_activity_button = 2131362279;
    public static final int delete_nugget_layout = 2131362280;
    public static final int deltaRelative = 2131362281;
    public static final int depth = 2131362283;
    public static final int des = 2131362284;
    public static final int design_bottom_sheet = 2131362286;
    public static final int design_menu_item_action_area = 2131362287;
    public static final int design_menu_item_action_area_stub = 2131362288;
    public static final int design_menu_item_text = 2131362289;
    public static final int design_navigation_view = 2131362290;
    public static final int destinatioName = 2131362291;
    public static final int dialog_button = 2131362292;
    public static final int disableHome = 2131362296;
    public static final int disjoint = 2131362301;
    public static final int dismissLabel = 2131362302;
    public static final int div_view = 2131362303;
    public static final int done_cancel_bar = 2131362310;
    public static final int dotted_points = 2131362311;
    public static final int downloadButton = 2131362312;
    public static final int downloadCount = 2131362313;
    public static final int downloadView = 2131362314;
    public static final int download_btn = 2131362315;
    public static final int dragAnticlockwise = 2131362316;
    public static final int dragClockwise = 2131362317;
    public static final int dragDown = 2131362318;
    public static final int dragEnd = 2131362319;
    public static final int dragLeft = 2131362320;
    public static final int dragRight = 2131362321;
    public static final int dragStart = 2131362322;
    public static final int dragUp = 2131362323;
    public static final int drop_shadow_bottom = 2131362324;
    public static final int drop_shadow_top = 2131362325;
    public static final int dropdown_menu = 2131362328;
    public static final int duration = 2131362329;
    public static final int easeIn = 2131362330;
    public static final int easeInOut = 2131362331;
    public static final int easeOut = 2131362332;
    public static final int east = 2131362333;
    public static final int edit = 2131362335;
    public static final int editSubmitLayout = 2131362336;
    public static final int edit_query = 2131362337;
    public static final int edit_tag_view = 2131362338;
    public static final int elastic = 2131362339;
    public static final int emptyFeedList = 2131362349;
    public static final int emptyList = 2131362350;
    public static final int empty_view = 2131362351;
    public static final int empty_view_content = 2131362352;
    public static final int end = 2131362354;
    public static final int endToStart = 2131362355;
    public static final int end_padder = 2131362356;
    public static final int etDescription = 2131362361;
    public static final int etLocation = 2131362362;
    public static final int etRemark = 2131362363;
    public static final int etSearch = 2131362364;
    public static final int etSearchContacts = 2131362365;
    public static final int etTitle = 2131362366;
    public static final int et_comment_area = 2131362367;
    public static final int eventNameTextView = 2131362368;
    public static final int exo_ad_overlay = 2131362370;
    public static final int exo_artwork = 2131362371;
    public static final int exo_audio_track = 2131362372;
    public static final int exo_basic_controls = 2131362373;
    public static final int exo_bottom_bar = 2131362374;
    public static final int exo_buffering = 2131362375;
    public static final int exo_center_controls = 2131362376;
    public static final int exo_check = 2131362377;
    public static final int exo_content_frame = 2131362378;
    public static final int exo_controller = 2131362379;
    public static final int exo_controller_placeholder = 2131362380;
    public static final int exo_controls_background = 2131362381;
    public static final int exo_duration = 2131362382;
    public static final int exo_error_message = 2131362383;
    public static final int exo_extra_controls = 2131362384;
    public static final int exo_extra_controls_scroll_view = 2131362385;
    public static final int exo_ffwd = 2131362386;
    public static final int exo_ffwd_with_amount = 2131362387;
    public static final int exo_fullscreen = 2131362388;
    public static final int exo_icon = 2131362389;
    public static final int exo_main_text = 2131362390;
    public static final int exo_minimal_controls = 2131362391;
    public static final int exo_minimal_fullscreen = 2131362392;
    public static final int exo_next = 2131362393;
    public static final int exo_overflow_hide = 2131362394;
    public static final int exo_overflow_show = 2131362395;
    public static final int exo_overlay = 2131362396;
    public static final int exo_pause = 2131362397;
    public static final int exo_play = 2131362398;
    public static final int exo_play_pause = 2131362399;
    public static final int exo_playback_speed = 2131362400;
    public static final int exo_position = 2131362401;
    public static final int exo_prev = 2131362402;
    public static final int exo_progress = 2131362403;
    public static final int exo_progress_placeholder = 2131362404;
    public static final int exo_repeat_toggle = 2131362405;
    public static final int exo_rew = 2131362406;
    public static final int exo_rew_with_amount = 2131362407;
    public static final int exo_settings = 2131362408;
    public static final int exo_settings_listview = 2131362409;
    public static final int exo_shuffle = 2131362410;
    public static final int exo_shutter = 2131362411;
    public static final int exo_sub_text = 2131362412;
    public static final int exo_subtitle = 2131362413;
    public static final int exo_subtitles = 2131362414;
    public static final int exo_text = 2131362415;
    public static final int exo_time = 2131362416;
    public static final int exo_track_selection_view = 2131362417;
    public static final int exo_vr = 2131362418;
    public static final int expand_activities_button = 2131362419;
    public static final int expanded_menu = 2131362420;
    public static final int extra_views_container = 2131362421;
    public static final int fabAddImage = 2131362422;
    public static final int fabAddRemark = 2131362423;
    public static final int fabMain = 2131362424;
    public static final int fade = 2131362429;
    public static final int fall = 2131362430;
    public static final int favArea = 2131362431;
    public static final int favButton = 2131362432;
    public static final int fill = 2131362433;
    public static final int filled = 2131362440;
    public static final int filter = 2131362441;
    public static final int filterBar = 2131362442;
    public static final int finishTask = 2131362444;
    public static final int fit = 2131362446;
    public static final int fitBottomStart = 2131362447;
    public static final int fitCenter = 2131362448;
    public static final int fitEnd = 2131362449;
    public static final int fitStart = 2131362450;
    public static final int fitXY = 2131362452;
    public static final int fixed = 2131362453;
    public static final int fixed_height = 2131362454;
    public static final int fixed_width = 2131362455;
    public static final int fl = 2131362456;
    public static final int flContainer = 2131362458;
    public static final int flControl = 2131362460;
    public static final int flImageView = 2131362461;
    public static final int flLeftCarousel = 2131362462;
    public static final int flPlayer = 2131362463;
    public static final int flProgress = 2131362464;
    public static final int flRightCarousel = 2131362465;
    public static final int flSdv = 2131362466;
    public static final int flVideoPlayer = 2131362467;
    public static final int flip = 2131362469;
    public static final int floating = 2131362471;
    public static final int flow = 2131362472;
    public static final int focusCrop = 2131362473;
    public static final int fontTextView = 2131362476;
    public static final int footer = 2131362477;
    public static final int footer_button_1 = 2131362478;
    public static final int footer_button_2 = 2131362479;
    public static final int footer_frame_layout = 2131362480;
    public static final int footer_icon = 2131362481;
    public static final int footer_launchCourse = 2131362482;
    public static final int footer_linear_layout_1 = 2131362483;
    public static final int footer_linear_layout_2 = 2131362484;
    public static final int footer_linear_layout_3 = 2131362485;
    public static final int footer_message = 2131362486;
    public static final int footer_relative_layout = 2131362487;
    public static final int footer_title = 2131362488;
    public static final int forever = 2131362489;
    public static final int formView = 2131362490;
    public static final int fps_text = 2131362491;
    public static final int fragment_container_view_tag = 2131362493;
    public static final int fragment_history_menu_bottom = 2131362494;
    public static final int frame_layout_item = 2131362495;
    public static final int freetext = 2131362496;
    public static final int freetextAnswer = 2131362497;
    public static final int freetextSubmit = 2131362498;
    public static final int frost = 2131362500;
    public static final int fullscreen_button = 2131362501;
    public static final int fullscreen_button_ = 2131362502;
    public static final int fullscreen_button_normal = 2131362503;
    public static final int fullscreen_button_overlay = 2131362504;
    public static final int ghost_view = 2131362506;
    public static final int ghost_view_holder = 2131362507;
    public static final int gif = 2131362508;
    public static final int gifImage = 2131362509;
    public static final int gifImageView = 2131362510;
    public static final int glOptions = 2131362511;
    public static final int glide_custom_view_target_tag = 2131362516;
    public static final int globeIcon = 2131362517;
    public static final int gone = 2131362518;
    public static final int greenTag = 2131362521;
    public static final int groupChatLinearLayout = 2131362522;
    public static final int groupChatListView = 2131362523;
    public static final int groupChatNameMessageLayout = 2131362524;
    public static final int groupFilterEditText = 2131362525;
    public static final int groupInfoIv = 2131362526;
    public static final int groupListView = 2131362527;
    public static final int groupMessageTV = 2131362528;
    public static final int groupName = 2131362529;
    public static final int groupTimeTV = 2131362530;
    public static final int groupUserNameTV = 2131362531;
    public static final int group_divider = 2131362532;
    public static final int group_member_list_view = 2131362533;
    public static final int guideline1 = 2131362536;
    public static final int guideline_mid = 2131362537;
    public static final int guidline_1 = 2131362538;
    public static final int half_interstitial_button1 = 2131362539;
    public static final int half_interstitial_button2 = 2131362540;
    public static final int half_interstitial_image = 2131362541;
    public static final int half_interstitial_image_relative_layout = 2131362542;
    public static final int half_interstitial_linear_layout = 2131362543;
    public static final int half_interstitial_message = 2131362544;
    public static final int half_interstitial_relative_layout = 2131362545;
    public static final int half_interstitial_title = 2131362546;
    public static final int header = 2131362548;
    public static final int header_button_1 = 2131362549;
    public static final int header_button_2 = 2131362550;
    public static final int header_frame_layout = 2131362551;
    public static final int header_icon = 2131362552;
    public static final int header_linear_layout_1 = 2131362553;
    public static final int header_linear_layout_2 = 2131362554;
    public static final int header_linear_layout_3 = 2131362555;
    public static final int header_message = 2131362556;
    public static final int header_relative_layout = 2131362557;
    public static final int header_title = 2131362558;
    public static final int hint = 2131362560;
    public static final int home = 2131362567;
    public static final int homeAsUp = 2131362568;
    public static final int honorRequest = 2131362569;
    public static final int horizontal = 2131362570;
    public static final int horizontal_only = 2131362571;
    public static final int hybrid = 2131362580;
    public static final int ibPlay = 2131362581;
    public static final int ib_comment_submit = 2131362582;
    public static final int ib_inst_left = 2131362583;
    public static final int ib_inst_right = 2131362584;
    public static final int icon = 2131362585;
    public static final int icon1 = 2131362586;
    public static final int icon2 = 2131362587;
    public static final int icon_frame = 2131362589;
    public static final int icon_group = 2131362590;
    public static final int icon_message_frame_layout = 2131362591;
    public static final int icon_message_relative_layout = 2131362592;
    public static final int icon_only = 2131362593;
    public static final int icon_progress_frame_layout = 2131362594;
    public static final int ifRoom = 2131362595;
    public static final int ignore = 2131362596;
    public static final int ignoreRequest = 2131362597;
    public static final int image = 2131362598;
    public static final int imageCarousel = 2131362599;
    /**
     * imageView (2131362600) and imageView_ (2131362601) again differ only by the trailing
     * underscore.
     */
    public static final int imageView = 2131362600;
    public static final int imageView_ = 2131362601;
    public static final int image_carousel_viewpager = 2131362602;
    public static final int image_icon = 2131362603;
    public static final int image_layout = 2131362604;
    public static final int imgPreview = 2131362605;
    public static final int img_commentSend = 2131362607;
    public static final int img_holder = 2131362608;
    public static final int img_ob_transition = 2131362609;
    public static final int img_play = 2131362610;
    public static final int immediateStop = 2131362611;
    public static final int inapp_activity_content_container = 2131362612;
    public static final int inapp_activity_relative_layout = 2131362613;
    public static final int inapp_cover_frame_layout = 2131362614;
    public static final int inapp_cover_image_frame_layout = 2131362615;
    public static final int inapp_half_interstitial_frame_layout = 2131362616;
    public static final int inapp_half_interstitial_image_frame_layout = 2131362617;
    public static final int inapp_html_footer_frame_layout = 2131362618;
    public static final int inapp_html_full_relative_layout = 2131362619;
    public static final int inapp_html_header_frame_layout = 2131362620;
    public static final int inapp_interstitial_frame_layout = 2131362621;
    public static final int inapp_interstitial_image_frame_layout = 2131362622;
    public static final int inbox_linear_layout = 2131362623;
    public static final int included = 2131362626;
    public static final int indicator = 2131362628;
    public static final int info = 2131362629;
    public static final int initDuration = 2131362630;
    public static final int inner_layout_item = 2131362632;
    public static final int input_layout_notes = 2131362633;
    public static final int input_layout_tags = 2131362634;
    public static final int input_layout_title = 2131362635;
    public static final int interstitial_button1 = 2131362636;
    public static final int interstitial_button2 = 2131362637;
    public static final int interstitial_image = 2131362638;
    public static final int interstitial_image_relative_layout = 2131362639;
    public static final int interstitial_linear_layout = 2131362640;
    public static final int interstitial_message = 2131362641;
    public static final int interstitial_relative_layout = 2131362642;
    public static final int interstitial_title = 2131362643;
    public static final int invisible = 2131362644;
    public static final int inward = 2131362645;
    public static final int isb_progress = 2131362646;
    public static final int issueId = 2131362647;
    public static final int issueTime = 2131362648;
    public static final int issue_form_cl = 2131362649;
    public static final int issue_location = 2131362650;
    public static final int issue_location_imageview = 2131362651;
    public static final int issue_type = 2131362652;
    public static final int issue_view = 2131362653;
    public static final int italic = 2131362654;
    public static final int item_touch_helper_previous_elevation = 2131362655;
    public static final int ivArrowRight = 2131362657;
    public static final int ivAttachment = 2131362658;
    public static final int ivAttempt = 2131362659;
    public static final int ivAudio = 2131362660;
    public static final int ivBack = 2131362661;
    public static final int ivBackIcon = 2131362662;
    public static final int ivBookmark = 2131362663;
    public static final int ivBookmarkNew = 2131362664;
    public static final int ivCaptured = 2131362665;
    public static final int ivCarbonDoc = 2131362666;
    public static final int ivCardHamburger = 2131362667;
    public static final int ivCardHamburger_ = 2131362668;
    public static final int ivCheck = 2131362669;
    public static final int ivClear = 2131362670;
    public static final int ivClose = 2131362671;
    public static final int ivComment = 2131362672;
    public static final int ivCommentNew = 2131362673;
    public static final int ivCong = 2131362674;
    public static final int ivDeadLineClock = 2131362675;
    public static final int ivDelete = 2131362676;
    public static final int ivDeleteAudio = 2131362677;
    public static final int ivDeletePhoto = 2131362678;
    public static final int ivDownload = 2131362680;
    public static final int ivDownloadNew = 2131362681;
    public static final int ivDraw = 2131362683;
    public static final int ivFormIcon = 2131362686;
    public static final int ivGroupIcon = 2131362687;
    public static final int ivImage = 2131362689;
    public static final int ivInfo = 2131362690;
    public static final int ivLeftCarousel = 2131362691;
    public static final int ivLike = 2131362692;
    public static final int ivLikeNew = 2131362693;
    public static final int ivLock = 2131362694;
    public static final int ivMore = 2131362695;
    public static final int ivMute = 2131362696;
    public static final int ivNext = 2131362697;
    public static final int ivNotes = 2131362698;
    public static final int ivNotesNew = 2131362699;
    public static final int ivNuggetAttachment = 2131362700;
    public static final int ivNuggetAttachmentType = 2131362701;
    public static final int ivNuggetType = 2131362702;
    public static final int ivOpenShift = 2131362703;
    public static final int ivPass = 2131362704;
    public static final int ivPause = 2131362705;
    public static final int ivPauseAudio = 2131362706;
    public static final int ivPauseBtn = 2131362707;
    public static final int ivPauseIcon = 2131362708;
    public static final int ivPause_ = 2131362709;
    public static final int ivPdfAttachment = 2131362710;
    public static final int ivPdfAttachmentNew = 2131362711;
    public static final int ivPdfIcon = 2131362712;
    public static final int ivPinned = 2131362713;
    public static final int ivPlay = 2131362714;
    public static final int ivPlayAudio = 2131362715;
    public static final int ivPlayBtn = 2131362716;
    public static final int ivPlayIcon = 2131362717;
    public static final int ivPlay_ = 2131362718;
    public static final int ivPrevious = 2131362720;
    public static final int ivRadio = 2131362721;
    public static final int ivRedo = 2131362722;
    public static final int ivRemove = 2131362723;
    public static final int ivRightCarousel = 2131362724;
    public static final int ivRotateLeft = 2131362725;
    public static final int ivRotateRight = 2131362726;
    public static final int ivSave = 2131362727;
    public static final int ivSearch = 2131362728;
    public static final int ivSelectImage = 2131362729;
    public static final int ivSend = 2131362730;
    public static final int ivShareNew = 2131362731;
    public static final int ivStop = 2131362732;
    public static final int ivTabImage = 2131362733;
    public static final int ivTaskImage = 2131362734;
    public static final int ivThumbnail = 2131362735;
    public static final int ivTickIcon = 2131362736;
    public static final int ivTimeLimit = 2131362737;
    public static final int ivTimer = 2131362738;
    public static final int ivType = 2131362739;
    public static final int ivTypeIcon = 2131362740;
    public static final int ivUndo = 2131362741;
    public static final int ivUserAvatar = 2131362742;
    public static final int ivVideo = 2131362743;
    public static final int ivYtPause = 2131362744;
    public static final int ivYtPlay = 2131362745;
    public static final int iv_back_icon = 2131362746;
    public static final int iv_comment_div_uname = 2131362754;
    public static final int iv_comment_empty = 2131362755;
    public static final int iv_hotspot_image = 2131362760;
    public static final int iv_hotspot_info_img = 2131362761;
    public static final int iv_image_option = 2131362762;
    public static final int iv_image_option_a = 2131362763;
    public static final int iv_match_dot_l = 2131362765;
    public static final int iv_match_dot_r = 2131362766;
    public static final int iv_result_text = 2131362772;
    public static final int iv_stories_close = 2131362775;
    public static final int iv_stories_comment = 2131362776;
    public static final int iv_stories_like = 2131362777;
    public static final int iv_stories_volume = 2131362778;
    public static final int jumpToEnd = 2131362783;
    public static final int jumpToStart = 2131362784;
    public static final int l_no_internet = 2131362787;
    public static final int labeled = 2131362788;
    public static final int labelled_by = 2131362789;
    public static final int langTv = 2131362790;
    public static final int lang_chang_cl = 2131362791;
    public static final int languageLayout = 2131362792;
    public static final int languageLocTv = 2131362793;
    public static final int languageRv = 2131362794;
    public static final int languageSelectionContainer = 2131362795;
    public static final int languageTv = 2131362796;
    public static final int lastCheckInProjectTv = 2131362798;
    public static final int lastCheckInTimeTv = 2131362799;
    public static final int launcherImage = 2131362800;
    public static final int layout = 2131362809;
    public static final int layout_team1 = 2131362814;
    public static final int left = 2131362815;
    /**
     * leftIndicator is 2131362817 and leftToRight is 2131362819. The value between them,
     * 2131362818, goes to leftOrderId in the static initializer, which matches its place in name
     * order.
     */
    public static final int leftIndicator = 2131362817;
    public static final int leftToRight = 2131362819;
    public static final int light = 2131362821;
    public static final int likeArea = 2131362822;
    public static final int likeArea_ = 2131362823;
    public static final int likeButton = 2131362824;
    public static final int likeCount = 2131362825;
    public static final int likeLayout = 2131362826;
    public static final int likeNumber = 2131362827;
    public static final int likeNumber_ = 2131362828;
    public static final int likeThumb = 2131362829;
    public static final int likeThumb_ = 2131362830;
    public static final int likecount_tv = 2131362831;
    public static final int line = 2131362832;
    public static final int line1 = 2131362833;
    public static final int line2 = 2131362834;
    public static final int line3 = 2131362835;
    public static final int linear = 2131362836;
    public static final int linear1 = 2131362837;
    public static final int linear2 = 2131362838;
    public static final int linear3 = 2131362839;
    public static final int list = 2131362840;
    public static final int listMode = 2131362841;
    public static final int list_item = 2131362842;
    public static final int list_view_fragment = 2131362843;
    public static final int list_view_linear_layout = 2131362844;
    public static final int list_view_no_message_view = 2131362845;
    public static final int list_view_recycler_view = 2131362846;
    public static final int live = 2131362847;
    public static final int live_video_indicator = 2131362848;
    public static final int llAddMedia = 2131362849;
    public static final int llAttachment = 2131362850;
    public static final int llAttachmentLabel = 2131362851;
    public static final int llAttempts = 2131362852;
    public static final int llAudio = 2131362853;
    public static final int llBack = 2131362854;
    public static final int llBtn = 2131362857;
    public static final int llCancel = 2131362858;
    public static final int llClear = 2131362859;
    public static final int llContent = 2131362860;
    public static final int llControls = 2131362861;
    public static final int llDateTime = 2131362862;
    public static final int llDeadline = 2131362863;
    public static final int llDesignation = 2131362864;
    public static final int llDrawing = 2131362865;
    public static final int llFabAddImage = 2131362866;
    public static final int llFabAddRemark = 2131362867;
    public static final int llFeatures = 2131362868;
    public static final int llFooter = 2131362869;
    public static final int llHeader = 2131362870;
    public static final int llHeaderLayout = 2131362871;
    public static final int llIconNameTimeLayout = 2131362872;
    public static final int llImage = 2131362873;
    public static final int llIncidentType = 2131362874;
    public static final int llIssue = 2131362875;
    public static final int llIssueInfo = 2131362876;
    public static final int llIssue_ = 2131362877;
    public static final int llLmsProgress = 2131362878;
    public static final int llLoadMore = 2131362879;
    public static final int llLoadMoreData = 2131362880;
    public static final int llLocation = 2131362881;
    public static final int llMainFab = 2131362882;
    public static final int llMuteLayout = 2131362883;
    public static final int llName = 2131362884;
    public static final int llNuggetDetail = 2131362885;
    public static final int llOpenShift = 2131362886;
    public static final int llOptions = 2131362887;
    public static final int llPdfAttach = 2131362888;
    public static final int llPhotoFromGallery = 2131362889;
    public static final int llPlayerControlsLayout = 2131362890;
    public static final int llProgress = 2131362891;
    public static final int llQuizInfo = 2131362892;
    public static final int llRecordAudio = 2131362893;
    public static final int llRemark = 2131362894;
    public static final int llReportedOn = 2131362895;
    public static final int llRetry = 2131362896;
    public static final int llRoot = 2131362897;
    public static final int llRotate = 2131362898;
    public static final int llSearch = 2131362899;
    public static final int llSelect = 2131362900;
    public static final int llSelectPercent = 2131362901;
    public static final int llSelectProject = 2131362902;
    public static final int llSeverity = 2131362903;
    public static final int llShare = 2131362904;
    public static final int llSlider = 2131362905;
    public static final int llStartJourney = 2131362906;
    public static final int llStartLessons = 2131362907;
    public static final int llStatus = 2131362908;
    public static final int llSurvey = 2131362909;
    public static final int llTagLayout = 2131362910;
    public static final int llTags = 2131362911;
    public static final int llTakePhoto = 2131362912;
    public static final int llTakeVideo = 2131362913;
    public static final int llTaskDeadLine = 2131362914;
    public static final int llText = 2131362915;
    public static final int llTitle = 2131362916;
    public static final int llUnMute = 2131362917;
    public static final int llUpdateSeverity = 2131362918;
    public static final int llVideoFromGallery = 2131362919;
    public static final int ll_comment_container = 2131362923;
    public static final int ll_like_container = 2131362925;
    public static final int ll_vt_bottom_actions = 2131362930;
    public static final int llattribute = 2131362932;
    public static final int lmsMainProgressBar = 2131362934;
    public static final int lmsModuleProgressBar = 2131362935;
    public static final int lmsProgress = 2131362936;
    public static final int lms_base_view = 2131362937;
    public static final int lms_course_journey_list_view = 2131362938;
    public static final int lms_course_main_sdv = 2131362939;
    public static final int lms_course_module_fl = 2131362940;
    public static final int lms_course_module_sdv = 2131362941;
    public static final int lms_rv_course_list = 2131362942;
    public static final int ln_overview = 2131362943;
    public static final int loadMoreCardView = 2131362944;
    public static final int loadingSpinner = 2131362945;
    public static final int loading_progress_bar = 2131362946;
    public static final int locationPermissionLayout = 2131362948;
    public static final int location_imageview = 2131362949;
    public static final int location_progress_bar = 2131362950;
    public static final int lvFeed = 2131362954;
    public static final int lvHotSpotFooter = 2131362955;
    public static final int lvItems = 2131362956;
    public static final int ly_hotspot_info = 2131362957;
    /**
     * mainScroll is 2131362960 and masked is 2131362964. mapView (2131362961) and
     * map_window_reach_text (2131362962) belong between them by name, because capital V sorts
     * before the underscore, and both are assigned in the static initializer.
     */
    public static final int mainScroll = 2131362960;
    public static final int masked = 2131362964;
    public static final int match_constraint = 2131362965;
    public static final int match_parent = 2131362966;
    public static final int material_clock_display = 2131362967;
    public static final int material_clock_face = 2131362969;
    public static final int material_clock_hand = 2131362970;
    public static final int material_clock_period_am_button = 2131362972;
    public static final int material_clock_period_pm_button = 2131362973;
    public static final int material_clock_period_toggle = 2131362974;
    public static final int material_hour_text_input = 2131362975;
    public static final int material_hour_tv = 2131362976;
    public static final int material_label = 2131362977;
    public static final int material_minute_text_input = 2131362978;
    public static final int material_minute_tv = 2131362979;
    public static final int material_textinput_timepicker = 2131362980;
    public static final int material_timepicker_cancel_button = 2131362981;
    public static final int material_timepicker_container = 2131362982;
    public static final int material_timepicker_mode_button = 2131362983;
    public static final int material_timepicker_ok_button = 2131362984;
    public static final int material_timepicker_view = 2131362985;
    public static final int material_value_index = 2131362986;
    public static final int maxRatingLabel = 2131362988;
    public static final int mcq = 2131362989;
    public static final int mcqImageQuesTv = 2131362990;
    public static final int mcqMultiQuestion = 2131362991;
    public static final int mcqQuestion = 2131362992;
    public static final int mediaAttachmentView = 2131362994;
    public static final int media_actions = 2131362995;
    public static final int media_controller_compat_view_tag = 2131362996;
    public static final int media_image = 2131362997;
    public static final int media_layout = 2131362998;
    public static final int media_thumbnail = 2131362999;
    public static final int menu_button = 2131363000;
    public static final int menu_layout = 2131363001;
    public static final int menu_root = 2131363002;
    public static final int message = 2131363003;
    public static final int messageEditText = 2131363004;
    public static final int messageSendButton = 2131363005;
    public static final int messageText = 2131363006;
    public static final int messageTextView = 2131363007;
    public static final int messageTitle = 2131363008;
    public static final int message_items = 2131363009;
    public static final int middle = 2131363011;
    public static final int minRatingLabel = 2131363012;
    public static final int mini = 2131363013;
    public static final int month_grid = 2131363014;
    public static final int month_navigation_bar = 2131363015;
    public static final int month_navigation_fragment_toggle = 2131363016;
    public static final int month_navigation_next = 2131363017;
    public static final int month_navigation_previous = 2131363018;
    public static final int month_title = 2131363019;
    public static final int moreImageView = 2131363020;
    public static final int more_layout = 2131363021;
    public static final int motion_base = 2131363023;
    public static final int mtrl_anchor_parent = 2131363026;
    public static final int mtrl_calendar_day_selector_frame = 2131363027;
    public static final int mtrl_calendar_days_of_week = 2131363028;
    public static final int mtrl_calendar_frame = 2131363029;
    public static final int mtrl_calendar_main_pane = 2131363030;
    public static final int mtrl_calendar_months = 2131363031;
    public static final int mtrl_calendar_selection_frame = 2131363032;
    public static final int mtrl_calendar_text_input_frame = 2131363033;
    public static final int mtrl_calendar_year_selector_frame = 2131363034;
    public static final int mtrl_card_checked_layer_id = 2131363035;
    public static final int mtrl_child_content_container = 2131363036;
    public static final int mtrl_internal_children_alpha_tag = 2131363037;
    public static final int mtrl_motion_snapshot_view = 2131363038;
    public static final int mtrl_picker_fullscreen = 2131363039;
    public static final int mtrl_picker_header = 2131363040;
    public static final int mtrl_picker_header_selection_text = 2131363041;
    public static final int mtrl_picker_header_title_and_selection = 2131363042;
    public static final int mtrl_picker_header_toggle = 2131363043;
    public static final int mtrl_picker_text_input_date = 2131363044;
    public static final int mtrl_picker_text_input_range_end = 2131363045;
    public static final int mtrl_picker_text_input_range_start = 2131363046;
    public static final int mtrl_picker_title_text = 2131363047;
    public static final int mtrl_view_tag_bottom_padding = 2131363048;
    public static final int multiply = 2131363049;
    public static final int myUserName = 2131363050;
    public static final int my_course_et_search = 2131363051;
    public static final int my_course_search = 2131363052;
    public static final int navigation_bar_item_icon_view = 2131363056;
    public static final int navigation_bar_item_labels_group = 2131363057;
    public static final int navigation_bar_item_large_label_view = 2131363058;
    public static final int navigation_bar_item_small_label_view = 2131363059;
    public static final int navigation_header_container = 2131363061;
    public static final int needSpace = 2131363064;
    public static final int never = 2131363065;
    public static final int neverCompleteToEnd = 2131363066;
    public static final int neverCompleteToStart = 2131363067;
    public static final int newMsg_notify = 2131363068;
    public static final int nextNugget = 2131363069;
    public static final int nextNuggetaudio = 2131363070;
    public static final int nextTask = 2131363071;
    public static final int noState = 2131363073;
    public static final int no_message_view = 2131363074;
    public static final int none = 2131363075;
    public static final int normal = 2131363076;
    public static final int north = 2131363077;
    public static final int notes = 2131363078;
    public static final int notesArea = 2131363079;
    public static final int notesButton = 2131363080;
    public static final int notesTv = 2131363081;
    public static final int notification_background = 2131363082;
    public static final int notification_icon_container = 2131363085;
    public static final int notification_main = 2131363087;
    public static final int notification_main_column = 2131363088;
    public static final int notification_main_column_container = 2131363089;
    public static final int nuggetSubType = 2131363090;
    public static final int nuggetTitle = 2131363091;
    public static final int nuggetTitle_ = 2131363092;
    public static final int nuggetType = 2131363093;
    public static final int nugget_att = 2131363095;
    public static final int nugget_attr_layout = 2131363096;
    public static final int nugget_author_name = 2131363097;
    public static final int nugget_name = 2131363098;
    public static final int nugget_title = 2131363099;
    public static final int off = 2131363100;
    public static final int okButton = 2131363101;
    public static final int on = 2131363102;
    public static final int onAttachStateChangeListener = 2131363103;
    public static final int onDateChanged = 2131363104;
    public static final int optionGroup = 2131363107;
    public static final int option_1 = 2131363108;
    public static final int option_2 = 2131363109;
    public static final int option_3 = 2131363110;
    public static final int option_4 = 2131363111;
    public static final int original = 2131363113;
    public static final int originalLayout = 2131363114;
    public static final int outline = 2131363116;
    public static final int outward = 2131363117;
    public static final int over = 2131363118;
    public static final int overlay_closeIv = 2131363121;
    public static final int overlay_header = 2131363122;
    public static final int overlay_llLmsProgress = 2131363123;
    public static final int overlay_tvCurrentTime = 2131363124;
    public static final int overlay_tvTotalTime = 2131363125;
    public static final int overshoot = 2131363126;
    /**
     * packed is 2131363127 and panel is 2131363129. The value between them, 2131363128, is the one
     * the static initializer gives to pager.
     */
    public static final int packed = 2131363127;
    public static final int panel = 2131363129;
    public static final int parallax = 2131363130;
    public static final int parent = 2131363131;
    public static final int parentPanel = 2131363132;
    public static final int parentRelative = 2131363133;
    public static final int parent_matrix = 2131363135;
    public static final int password_toggle = 2131363136;
    public static final int path = 2131363137;
    public static final int pathRelative = 2131363138;
    public static final int pauseButton = 2131363139;
    public static final int pauseIcon = 2131363140;
    public static final int pauseTask = 2131363141;
    public static final int pauseVidButton = 2131363142;
    public static final int pbJourneyProgress = 2131363143;
    public static final int pbModuleProgress = 2131363145;
    public static final int pb_pauseButton = 2131363146;
    public static final int pb_playButton = 2131363147;
    public static final int pb_seekbar = 2131363149;
    public static final int pdfDivider = 2131363150;
    public static final int pdfProgressBar = 2131363151;
    public static final int pdfRenderView = 2131363152;
    public static final int pdfWebView = 2131363153;
    public static final int pdf_attach_pin = 2131363154;
    public static final int pdf_attach_view = 2131363155;
    public static final int pdf_delete = 2131363156;
    public static final int pdf_progress_bar = 2131363157;
    public static final int pdf_title = 2131363158;
    public static final int percent = 2131363160;
    public static final int percentageEditText = 2131363161;
    public static final int percentagetCompletion = 2131363162;
    public static final int permissionMessage = 2131363164;
    public static final int permissionSettingTextView = 2131363165;
    public static final int photoCancelButton = 2131363166;
    public static final int photoOkButton = 2131363167;
    public static final int pin = 2131363168;
    public static final int pinnedNuggetRv = 2131363169;
    public static final int plannedStartDate = 2131363170;
    public static final int playButton = 2131363171;
    public static final int playIcon = 2131363172;
    public static final int playVidButton = 2131363173;
    public static final int playViewButton = 2131363174;
    public static final int play_pause_button = 2131363175;
    public static final int play_toggle = 2131363176;
    public static final int playbackSubtitle = 2131363177;
    public static final int playbackTimestamp = 2131363178;
    public static final int playbackTitle = 2131363179;
    public static final int playerControlView = 2131363180;
    public static final int playerSeekBar = 2131363181;
    public static final int playerSeekBar_ = 2131363182;
    public static final int playerTypeView = 2131363183;
    public static final int pointer_events = 2131363185;
    public static final int position = 2131363187;
    public static final int postLayout = 2131363188;
    public static final int posterImageCarousel = 2131363189;
    public static final int prevNugget = 2131363194;
    public static final int prevNuggetaudio = 2131363195;
    public static final int prevTask = 2131363196;
    public static final int primaryBorder = 2131363197;
    public static final int proceedBtn = 2131363198;
    public static final int prog_ob_transition = 2131363203;
    public static final int progress = 2131363204;
    public static final int progressBar = 2131363205;
    public static final int progressBar_ = 2131363206;
    public static final int progressLoading = 2131363207;
    public static final int progress_cancel_button = 2131363211;
    public static final int progress_font_textview = 2131363213;
    public static final int progress_horizontal = 2131363214;
    public static final int progress_title = 2131363216;
    public static final int projectNameTextView = 2131363217;
    public static final int projectSelectWrap = 2131363218;
    public static final int qr_message_tv = 2131363219;
    public static final int question = 2131363220;
    public static final int quizCl = 2131363222;
    public static final int quizContainer = 2131363223;
    public static final int quizFooter = 2131363224;
    public static final int quizFrameLayout = 2131363225;
    public static final int quizInstructionView = 2131363226;
    public static final int quizProgressBar = 2131363227;
    public static final int quizTimerPb = 2131363228;
    public static final int quiz_result_footer = 2131363229;
    public static final int quiz_result_view = 2131363230;
    public static final int quiz_scroll_view = 2131363231;
    public static final int quiz_text_option = 2131363232;
    public static final int radio = 2131363233;
    public static final int random_mcq = 2131363234;
    public static final int ratingQuestion = 2131363235;
    public static final int ratingSliderView = 2131363236;
    public static final int rc_story_list = 2131363242;
    public static final int react_test_id = 2131363243;
    public static final int read_circle = 2131363244;
    public static final int recodingLabelView = 2131363246;
    public static final int recordButton = 2131363247;
    public static final int recordScreen = 2131363248;
    public static final int rectangles = 2131363249;
    /**
     * recycler_view (2131363250), recycler_view_1, recycler_view_2 and recyclerview (2131363253)
     * are four separate fields. The underscore-free spelling comes last because the underscore
     * sorts before lower-case letters.
     */
    public static final int recycler_view = 2131363250;
    public static final int recycler_view_1 = 2131363251;
    public static final int recycler_view_2 = 2131363252;
    public static final int recyclerview = 2131363253;
    public static final int relativeLayout = 2131363256;
    public static final int remarkAuthorName = 2131363257;
    public static final int remarkCancel = 2131363258;
    public static final int remarkEditText = 2131363259;
    public static final int remarkSave = 2131363260;
    public static final int remarkTaskTitle = 2131363261;
    public static final int remarkThumbnail = 2131363262;
    public static final int remarkTimeStamp = 2131363263;
    public static final int remarkTypeIcon = 2131363264;
    public static final int resetAudio = 2131363266;
    public static final int resetAudio_ = 2131363267;
    public static final int reverseSawtooth = 2131363270;
    public static final int right = 2131363273;
    public static final int rightToLeft = 2131363276;
    public static final int right_icon = 2131363277;
    public static final int right_side = 2131363278;
    public static final int rlAnswer = 2131363279;
    public static final int rlAttachment = 2131363280;
    public static final int rlAttachments = 2131363281;
    public static final int rlAudioLayout = 2131363282;
    public static final int rlBookmarkLayout = 2131363283;
    public static final int rlBookmarkLayoutNew = 2131363284;
    public static final int rlCommentsLayout = 2131363285;
    public static final int rlCommentsLayoutNew = 2131363286;
    public static final int rlFormContent = 2131363287;
    public static final int rlFormListItem = 2131363288;
    public static final int rlImage = 2131363289;
    public static final int rlItem = 2131363290;
    public static final int rlJourneyHeader = 2131363291;
    public static final int rlLikeLayout = 2131363292;
    public static final int rlLikeLayoutNew = 2131363293;
    public static final int rlMinMaxPercents = 2131363294;
    public static final int rlNewTask = 2131363295;
    public static final int rlNewTask_ = 2131363296;
    public static final int rlNotesLayout = 2131363297;
    public static final int rlNotesLayoutNew = 2131363298;
    public static final int rlPauseBtnLayout = 2131363299;
    public static final int rlPdfAttachment = 2131363300;
    public static final int rlPdfAttachmentLayout = 2131363301;
    public static final int rlPdfAttachmentLayoutNew = 2131363302;
    public static final int rlPinned = 2131363303;
    public static final int rlPlay = 2131363304;
    public static final int rlPlayBtnLayout = 2131363305;
    public static final int rlPlayPause = 2131363306;
    public static final int rlPlayerControlsLayout = 2131363307;
    public static final int rlPlayerControlsLayout_ = 2131363308;
    public static final int rlPlayerThumbnailContainer = 2131363309;
    public static final int rlPreviousQuestion = 2131363310;
    public static final int rlRoot = 2131363311;
    public static final int rlSaveLayout = 2131363312;
    public static final int rlSaveLayoutNew = 2131363313;
    public static final int rlSeekBarLayout = 2131363314;
    public static final int rlShareLayoutNew = 2131363315;
    public static final int rlSignature = 2131363316;
    public static final int rlSurveyBg = 2131363317;
    public static final int rlThumbnail = 2131363318;
    public static final int rlThumbnailContainer = 2131363319;
    public static final int rlTimeStamp = 2131363320;
    public static final int rlTimer = 2131363321;
    public static final int rl_title_view = 2131363327;
    public static final int rn_frame_file = 2131363330;
    public static final int rn_frame_method = 2131363331;
    public static final int rn_redbox_dismiss_button = 2131363332;
    public static final int rn_redbox_line_separator = 2131363333;
    public static final int rn_redbox_loading_indicator = 2131363334;
    public static final int rn_redbox_reload_button = 2131363335;
    public static final int rn_redbox_report_button = 2131363336;
    public static final int rn_redbox_report_label = 2131363337;
    public static final int rn_redbox_stack = 2131363338;
    public static final int root = 2131363339;
    public static final int rounded = 2131363341;
    public static final int row_course_parent_layout = 2131363342;
    public static final int row_index_key = 2131363343;
    public static final int runs = 2131363345;
    public static final int rvBlockingNugget = 2131363346;
    public static final int rvColorPicker = 2131363347;
    public static final int rvContactsList = 2131363348;
    public static final int rvFeed = 2131363351;
    public static final int rvGroupsList = 2131363354;
    public static final int rvImages = 2131363355;
    public static final int rvIssueProgress = 2131363356;
    public static final int rvItems = 2131363357;
    public static final int rvJourneyList = 2131363358;
    public static final int rvLeaderBoard = 2131363359;
    public static final int rvList = 2131363360;
    public static final int rvMediaList = 2131363361;
    public static final int rvRemarks = 2131363362;
    public static final int rvSlider = 2131363363;
    public static final int rvTaskImages = 2131363364;
    public static final int rvUsersList = 2131363365;
    public static final int rv_comments_list = 2131363366;
    public static final int rv_module_list = 2131363367;
    public static final int rv_multiselect_options = 2131363368;
    public static final int satellite = 2131363370;
    public static final int save_non_transition_alpha = 2131363371;
    public static final int save_overlay_view = 2131363372;
    public static final int sawtooth = 2131363373;
    public static final int sbAudio = 2131363374;
    public static final int sbPercent = 2131363375;
    public static final int sb_video = 2131363376;
    public static final int scale = 2131363377;
    public static final int score_team_1 = 2131363378;
    public static final int score_team_2 = 2131363379;
    public static final int scormWebview = 2131363380;
    public static final int screen = 2131363381;
    public static final int scrollIndicatorDown = 2131363383;
    public static final int scrollIndicatorUp = 2131363384;
    /**
     * scrollView (2131363385) and scroll_view (2131363386) are two values: one name in camel case,
     * one with an underscore.
     */
    public static final int scrollView = 2131363385;
    public static final int scroll_view = 2131363386;
    public static final int scrollable = 2131363387;
    public static final int sdvJourney = 2131363388;
    public static final int sdvLMSHeader = 2131363389;
    public static final int sdvSearchGif = 2131363390;
    public static final int searchIcon = 2131363391;
    public static final int searchIndText = 2131363392;
    public static final int searchInput = 2131363393;
    public static final int searchLayout = 2131363394;
    public static final int searchSubmit = 2131363395;
    public static final int searchView = 2131363396;
    public static final int search_badge = 2131363397;
    public static final int search_bar = 2131363398;
    public static final int search_button = 2131363400;
    public static final int search_close_btn = 2131363401;
    public static final int search_edit_frame = 2131363402;
    public static final int search_gif_layout = 2131363403;
    public static final int search_go_btn = 2131363404;
    public static final int search_mag_icon = 2131363405;
    public static final int search_plate = 2131363406;
    public static final int search_src_text = 2131363407;
    public static final int search_voice_btn = 2131363421;
    /**
     * seekBar is 2131363423 and seekbar is 2131363426. Upper-case B sorts before lower-case b, so
     * seekBar, seekBarSurvey and seekBarView all come ahead of seekbar.
     */
    public static final int seekBar = 2131363423;
    public static final int seekBarSurvey = 2131363424;
    public static final int seekBarView = 2131363425;
    public static final int seekbar = 2131363426;
    public static final int seekbar_value = 2131363427;
    public static final int selectAudio = 2131363428;
    public static final int selectImage = 2131363429;
    public static final int selectLangTv = 2131363430;
    public static final int selectVideo = 2131363431;
    public static final int select_dialog_listview = 2131363432;
    public static final int select_lang_des = 2131363433;
    public static final int selected = 2131363434;
    public static final int selected_album = 2131363435;
    public static final int selection_type = 2131363436;
    public static final int sendAudio = 2131363437;
    public static final int sendAudio_ = 2131363438;
    public static final int send_commentView = 2131363439;
    public static final int share_nugget_layout = 2131363442;
    public static final int share_view = 2131363443;
    public static final int sharedValueSet = 2131363444;
    public static final int sharedValueUnset = 2131363445;
    public static final int shortcut = 2131363446;
    public static final int showCustom = 2131363447;
    public static final int showHome = 2131363448;
    public static final int showTitle = 2131363449;
    public static final int signatureView = 2131363450;
    public static final int simpleExoPlayerView = 2131363451;
    public static final int simple_message_frame_layout = 2131363452;
    public static final int simple_message_relative_layout = 2131363453;
    public static final int simple_progress_frame_layout = 2131363454;
    public static final int sin = 2131363455;
    public static final int size = 2131363456;
    public static final int skipped = 2131363458;
    public static final int slide = 2131363459;
    public static final int slide_over = 2131363460;
    /**
     * sliderDots is 2131363461 and snackbar_action is 2131363470. smart_pn_container (2131363469)
     * falls in that stretch by name and is assigned in the static initializer.
     */
    public static final int sliderDots = 2131363461;
    public static final int snackbar_action = 2131363470;
    public static final int snackbar_text = 2131363471;
    public static final int snapButton = 2131363473;
    public static final int south = 2131363476;
    public static final int spacer = 2131363477;
    public static final int special_effects_controller_view_tag = 2131363478;
    public static final int spherical_gl_surface_view = 2131363479;
    public static final int spinner = 2131363480;
    public static final int spline = 2131363481;
    public static final int split_action_bar = 2131363482;
    public static final int spread = 2131363483;
    public static final int spread_inside = 2131363484;
    public static final int spring = 2131363485;
    public static final int square = 2131363486;
    public static final int squareImageView = 2131363487;
    public static final int square_media_image = 2131363488;
    public static final int src_atop = 2131363489;
    public static final int src_in = 2131363490;
    public static final int src_over = 2131363491;
    public static final int standard = 2131363492;
    public static final int start = 2131363498;
    public static final int startHorizontal = 2131363499;
    public static final int startRecord = 2131363500;
    public static final int startTask = 2131363501;
    public static final int startToEnd = 2131363502;
    public static final int startVertical = 2131363503;
    public static final int staticLayout = 2131363506;
    public static final int staticPostLayout = 2131363507;
    public static final int statusCardView = 2131363508;
    public static final int statusTextView = 2131363510;
    public static final int status_bar_latest_event_content = 2131363511;
    public static final int stop = 2131363512;
    public static final int stopButton = 2131363513;
    public static final int stopImage = 2131363514;
    public static final int stopRecord = 2131363515;
    public static final int storagePermissionLayout = 2131363516;
    public static final int stretch = 2131363517;
    public static final int submenuarrow = 2131363519;
    public static final int submitScreen = 2131363520;
    public static final int submit_area = 2131363521;
    public static final int submit_text_launch = 2131363522;
    /**
     * surfaceView (2131363525) and surface_view (2131363526) are separate constants.
     */
    public static final int surfaceView = 2131363525;
    public static final int surface_view = 2131363526;
    public static final int surveyBackButton = 2131363527;
    public static final int surveyFooter = 2131363528;
    public static final int surveyFrameLayout = 2131363529;
    public static final int surveyList = 2131363530;
    public static final int surveyProgressBar = 2131363531;
    public static final int surveyView = 2131363532;
    public static final int survey_coordinatorlayout = 2131363533;
    public static final int survey_image = 2131363534;
    public static final int survey_pager = 2131363535;
    public static final int svTextContent = 2131363536;
    public static final int sv_stories_imageview = 2131363537;
    public static final int swipeRefresh = 2131363539;
    public static final int swipeableView = 2131363540;
    public static final int switchWidget = 2131363541;
    public static final int tabMode = 2131363543;
    public static final int tab_bg_view = 2131363544;
    /**
     * tab_layout (2131363545) and tablayout (2131363547) are different fields. The second is
     * assigned in the static initializer, with tab_layout_2 (2131363546) between them.
     */
    public static final int tab_layout = 2131363545;
    public static final int tab_layout_2 = 2131363546;
    public static final int tagContainer = 2131363548;
    public static final int tag_accessibility_actions = 2131363549;
    public static final int tag_accessibility_clickable_spans = 2131363550;
    public static final int tag_accessibility_heading = 2131363551;
    public static final int tag_accessibility_pane_title = 2131363552;
    public static final int tag_on_apply_window_listener = 2131363553;
    public static final int tag_on_receive_content_listener = 2131363554;
    public static final int tag_on_receive_content_mime_types = 2131363555;
    public static final int tag_screen_reader_focusable = 2131363556;
    public static final int tag_state_description = 2131363557;
    public static final int tag_transition_group = 2131363558;
    public static final int tag_unhandled_key_event_manager = 2131363559;
    public static final int tag_unhandled_key_listeners = 2131363560;
    public static final int tag_window_insets_animation_callback = 2131363561;
    public static final int tags_blue = 2131363562;
    public static final int tags_green = 2131363563;
    public static final int tags_purple = 2131363564;
    public static final int tags_yellow = 2131363565;
    public static final int task = 2131363566;
    public static final int taskCardView = 2131363567;
    public static final int taskDetailView = 2131363568;
    public static final int taskList = 2131363569;
    public static final int task_label = 2131363572;
    public static final int team1 = 2131363573;
    public static final int team2 = 2131363574;
    public static final int template_layout = 2131363575;
    public static final int terrain = 2131363576;
    public static final int text = 2131363577;
    public static final int text2 = 2131363579;
    public static final int textAnswer = 2131363580;
    public static final int textQuestion = 2131363583;
    public static final int textSpacerNoButtons = 2131363584;
    public static final int textSpacerNoTitle = 2131363585;
    public static final int textWatcher = 2131363588;
    public static final int text_a = 2131363589;
    public static final int text_input_end_icon = 2131363590;
    public static final int text_input_error_icon = 2131363591;
    public static final int text_input_start_icon = 2131363592;
    public static final int textinput_counter = 2131363593;
    public static final int textinput_error = 2131363594;
    public static final int textinput_helper_text = 2131363595;
    public static final int textinput_placeholder = 2131363596;
    public static final int textinput_prefix_text = 2131363597;
    public static final int textinput_suffix_text = 2131363598;
    public static final int texture_view = 2131363600;
    public static final int tgBlue = 2131363601;
    public static final int tgGreen = 2131363602;
    public static final int tgPurple = 2131363603;
    public static final int tgYellow = 2131363604;
    public static final int third_btn = 2131363605;
    public static final int thumbnail = 2131363606;
    public static final int time = 2131363623;
    /**
     * timeStamp (2131363624), timestamp (2131363632) and timestamp_ (2131363633) are three
     * separate values. The capital S places timeStamp several entries ahead of the lower-case
     * spellings.
     */
    public static final int timeStamp = 2131363624;
    public static final int timeTextView = 2131363625;
    public static final int time_counter = 2131363626;
    public static final int timerTv = 2131363627;
    public static final int timer_label = 2131363628;
    public static final int timer_label1 = 2131363629;
    public static final int timer_txt = 2131363630;
    public static final int timer_txt1 = 2131363631;
    public static final int timestamp = 2131363632;
    public static final int timestamp_ = 2131363633;
    public static final int timestamp_linear_layout = 2131363634;
    public static final int timestamp_relative_layout = 2131363635;
    public static final int title = 2131363636;
    public static final int titleDividerNoCustom = 2131363637;
    public static final int title_template = 2131363638;
    public static final int tlShare = 2131363640;
    public static final int tlTasks = 2131363641;
    public static final int tlTitle = 2131363642;
    public static final int tl_inst = 2131363643;
    public static final int toast_layout_child = 2131363644;
    public static final int toast_layout_root = 2131363645;
    public static final int tool_label = 2131363647;
    public static final int toolbar = 2131363648;
    public static final int toolbarTv = 2131363649;
    public static final int toolsList = 2131363651;
    public static final int top = 2131363652;
    public static final int topPanel = 2131363655;
    public static final int topView = 2131363656;
    public static final int top_toolbar = 2131363657;
    public static final int touch_outside = 2131363659;
    public static final int transition_current_scene = 2131363662;
    public static final int transition_layout_save = 2131363663;
    public static final int transition_position = 2131363664;
    public static final int transition_scene_layoutid_cache = 2131363665;
    public static final int transition_transform = 2131363666;
    public static final int triangle = 2131363667;
    public static final int tvAddImageLabel = 2131363668;
    public static final int tvAddRemarkLabel = 2131363669;
    public static final int tvAttempt = 2131363670;
    public static final int tvAttemptsLeft = 2131363671;
    public static final int tvAudio = 2131363672;
    public static final int tvAudioTimer = 2131363673;
    public static final int tvAuthorName = 2131363674;
    public static final int tvBgDescription = 2131363675;
    public static final int tvBgTitle = 2131363676;
    public static final int tvBookmarkCount = 2131363677;
    public static final int tvBookmarkCountNew = 2131363678;
    public static final int tvCancel = 2131363680;
    public static final int tvCardCount = 2131363681;
    public static final int tvCardsCount = 2131363682;
    public static final int tvClear = 2131363683;
    public static final int tvClose = 2131363684;
    public static final int tvCloseIssue = 2131363685;
    public static final int tvComment = 2131363686;
    public static final int tvCommentCount = 2131363687;
    public static final int tvCommentCountNew = 2131363688;
    public static final int tvCommentNew = 2131363689;
    public static final int tvCompleted = 2131363690;
    public static final int tvCompletionPercent = 2131363691;
    public static final int tvCongrats = 2131363692;
    public static final int tvCourseCount = 2131363693;
    public static final int tvCourseJourneyTitle = 2131363694;
    public static final int tvCourseJourneyTitle2 = 2131363695;
    public static final int tvCourseName = 2131363696;
    public static final int tvCourseProgress = 2131363697;
    public static final int tvCourseType = 2131363698;
    public static final int tvCreatedAt = 2131363699;
    public static final int tvCurrentDuration = 2131363700;
    public static final int tvCurrentDuration_ = 2131363701;
    public static final int tvCurrentPage = 2131363702;
    public static final int tvDateTime = 2131363703;
    public static final int tvDeadline = 2131363704;
    public static final int tvDepartment = 2131363705;
    public static final int tvDescription = 2131363707;
    public static final int tvDesignation = 2131363708;
    public static final int tvDone = 2131363709;
    public static final int tvDownloadCount = 2131363710;
    public static final int tvDownloadCountNew = 2131363711;
    public static final int tvEdit = 2131363712;
    public static final int tvEmptyFeed = 2131363713;
    public static final int tvEmptyList = 2131363714;
    public static final int tvFileAttachment = 2131363716;
    public static final int tvFormDate = 2131363719;
    public static final int tvFormName = 2131363720;
    public static final int tvGroupName = 2131363721;
    public static final int tvHotSpotDescription = 2131363724;
    public static final int tvHotspot_clear = 2131363725;
    public static final int tvImage = 2131363726;
    public static final int tvIncidentType = 2131363727;
    public static final int tvInternetAlert = 2131363729;
    public static final int tvIssueLocation = 2131363730;
    public static final int tvIssueSeverity = 2131363731;
    public static final int tvIssueSeverity_ = 2131363732;
    public static final int tvIssueStatus = 2131363733;
    public static final int tvIssueStatusLabel = 2131363734;
    public static final int tvIssueTitle = 2131363735;
    public static final int tvIssueType = 2131363736;
    public static final int tvLabel = 2131363737;
    public static final int tvLabelMax = 2131363738;
    public static final int tvLabelMin = 2131363739;
    public static final int tvLastMessage = 2131363740;
    public static final int tvLikeCount = 2131363741;
    public static final int tvLikeCountNew = 2131363742;
    public static final int tvLikeNew = 2131363743;
    public static final int tvLoaderText = 2131363744;
    public static final int tvLoadingText = 2131363746;
    public static final int tvLocation = 2131363747;
    public static final int tvLocationLabel = 2131363748;
    public static final int tvMessage = 2131363749;
    public static final int tvModule = 2131363750;
    public static final int tvModuleNo = 2131363751;
    public static final int tvModuleProgress = 2131363752;
    public static final int tvModuleTitle = 2131363753;
    public static final int tvModulesCount = 2131363754;
    public static final int tvModulesName = 2131363755;
    public static final int tvMuteUnMute = 2131363756;
    public static final int tvName = 2131363757;
    public static final int tvNext = 2131363758;
    public static final int tvNextLesson = 2131363759;
    public static final int tvNo = 2131363760;
    public static final int tvNoData = 2131363761;
    public static final int tvNoGroupsFound = 2131363762;
    public static final int tvNoImages = 2131363763;
    public static final int tvNoLMS = 2131363764;
    public static final int tvNoList = 2131363765;
    public static final int tvNoRemarks = 2131363766;
    public static final int tvNoUsersFound = 2131363767;
    public static final int tvNotes = 2131363768;
    public static final int tvNuggetAttachmentType = 2131363769;
    public static final int tvOk = 2131363770;
    public static final int tvOpenAttachment = 2131363771;
    public static final int tvOption = 2131363772;
    /**
     * tvPDF (2131363773) and tvPdf (2131363778) differ only in letter case.
     */
    public static final int tvPDF = 2131363773;
    public static final int tvPageNo = 2131363775;
    public static final int tvPassPercent = 2131363776;
    public static final int tvPassPercentLimit = 2131363777;
    public static final int tvPdf = 2131363778;
    public static final int tvPdfAttachment = 2131363779;
    public static final int tvPdfName = 2131363780;
    public static final int tvPdfSize = 2131363781;
    public static final int tvPendingFormCount = 2131363782;
    public static final int tvPercent = 2131363783;
    public static final int tvPhotoFromGallery = 2131363784;
    public static final int tvPinnedTitle = 2131363785;
    public static final int tvPlaylistTitle = 2131363786;
    public static final int tvPopupMessage = 2131363787;
    public static final int tvPopupTitle = 2131363788;
    public static final int tvPreview = 2131363789;
    public static final int tvPrevious = 2131363790;
    public static final int tvProceed = 2131363791;
    public static final int tvProgressMessage = 2131363792;
    public static final int tvProgressPercentage = 2131363793;
    public static final int tvProgressTitle = 2131363794;
    public static final int tvProgressUserAction = 2131363795;
    public static final int tvPullRefreshIndicator = 2131363796;
    public static final int tvQuestion = 2131363797;
    public static final int tvQuestionNo = 2131363798;
    public static final int tvQuizResultOk = 2131363799;
    public static final int tvQuizResultRetry = 2131363800;
    public static final int tvQuizRetryMessage = 2131363801;
    public static final int tvQuizTitle = 2131363802;
    public static final int tvRecordAudio = 2131363803;
    public static final int tvRemarkLabel = 2131363804;
    public static final int tvRemarkedOn = 2131363805;
    public static final int tvRemarks = 2131363806;
    public static final int tvRemoveAll = 2131363807;
    public static final int tvReportedOn = 2131363808;
    public static final int tvReportedOnLabel = 2131363809;
    public static final int tvResolvedBy = 2131363810;
    public static final int tvReturnToCourse = 2131363812;
    public static final int tvSave = 2131363813;
    public static final int tvSearchLabel = 2131363814;
    public static final int tvSelect = 2131363815;
    public static final int tvSelectPercent = 2131363816;
    public static final int tvSelectProject = 2131363817;
    public static final int tvSend = 2131363818;
    public static final int tvSenderName = 2131363819;
    public static final int tvSettings = 2131363820;
    public static final int tvSeverity = 2131363821;
    public static final int tvSeverityLabel = 2131363822;
    public static final int tvShareNew = 2131363823;
    public static final int tvSlash = 2131363824;
    public static final int tvSlider = 2131363825;
    public static final int tvSno = 2131363826;
    public static final int tvStartDate = 2131363827;
    public static final int tvStartJourney = 2131363828;
    public static final int tvStartLessons = 2131363829;
    public static final int tvStartQuiz = 2131363830;
    public static final int tvStartSurvey = 2131363831;
    public static final int tvStatus = 2131363832;
    public static final int tvStatusText = 2131363833;
    public static final int tvStatus_ = 2131363834;
    public static final int tvSubmit = 2131363836;
    public static final int tvSubmitIssue = 2131363837;
    public static final int tvSubmitSurvey = 2131363838;
    public static final int tvSubmitterName = 2131363839;
    public static final int tvSuccessMessage = 2131363841;
    public static final int tvTabName = 2131363842;
    public static final int tvTakePhoto = 2131363843;
    public static final int tvTakeVideo = 2131363844;
    public static final int tvTaskDeadLine = 2131363845;
    public static final int tvTaskDeadLine_ = 2131363846;
    public static final int tvTaskProgress = 2131363847;
    public static final int tvTaskProgress_ = 2131363848;
    public static final int tvTaskTitle = 2131363849;
    public static final int tvText = 2131363850;
    public static final int tvTime = 2131363851;
    public static final int tvTimeLimit = 2131363852;
    public static final int tvTimeLimitLeft = 2131363853;
    public static final int tvTimer = 2131363854;
    public static final int tvTimestamp = 2131363855;
    public static final int tvTitle = 2131363856;
    public static final int tvToolbarTitle = 2131363857;
    public static final int tvTotalDuration = 2131363858;
    public static final int tvTotalDuration_ = 2131363859;
    public static final int tvTotalQuiz = 2131363860;
    public static final int tvUnlockDate = 2131363861;
    public static final int tvUnsupported = 2131363862;
    public static final int tvUploadedOn = 2131363863;
    public static final int tvUserDepartment = 2131363865;
    public static final int tvUserDesignation = 2131363866;
    public static final int tvUserName = 2131363867;
    public static final int tvVideo = 2131363868;
    public static final int tvWordCount = 2131363869;
    public static final int tvWordCountNew = 2131363870;
    public static final int tvYes = 2131363871;
    public static final int tv_button = 2131363873;
    public static final int tv_cancel = 2131363874;
    public static final int tv_comment_count = 2131363876;
    public static final int tv_comment_date = 2131363877;
    public static final int tv_comment_message = 2131363878;
    public static final int tv_comment_uname = 2131363879;
    public static final int tv_hotspot_info = 2131363882;
    public static final int tv_info = 2131363883;
    public static final int tv_inst_disc = 2131363884;
    public static final int tv_inst_gotit = 2131363885;
    public static final int tv_inst_next = 2131363886;
    public static final int tv_inst_skip = 2131363887;
    public static final int tv_inst_title = 2131363888;
    public static final int tv_issue_task_id = 2131363889;
    public static final int tv_like_count = 2131363890;
    public static final int tv_locked_seek_text = 2131363891;
    public static final int tv_message = 2131363893;
    public static final int tv_progress_percent = 2131363898;
    public static final int tv_result_text = 2131363902;
    public static final int tv_stories_time = 2131363906;
    public static final int tv_stories_title = 2131363907;
    public static final int tv_title = 2131363909;
    public static final int txt_app_name = 2131363914;
    public static final int txt_ob_transition = 2131363915;
    public static final int txt_ob_transition_msg = 2131363916;
    public static final int txt_ob_try_again = 2131363917;
    public static final int typeContainer = 2131363922;
    public static final int typeIcon = 2131363923;
    public static final int unchecked = 2131363924;
    public static final int uniform = 2131363925;
    public static final int unlabeled = 2131363926;
    public static final int up = 2131363927;
    public static final int uploadImage = 2131363930;
    public static final int uploadProgress = 2131363931;
    public static final int useLogo = 2131363933;
    public static final int userAvatar = 2131363934;
    public static final int userDesignation = 2131363935;
    public static final int userListRow = 2131363936;
    public static final int userName = 2131363937;
    public static final int userSearchPb = 2131363938;
    public static final int userSearchRv = 2131363939;
    public static final int user_resolve_progress = 2131363940;
    public static final int vAttemptDivider = 2131363941;
    public static final int vCircle = 2131363943;
    public static final int vColorPicker = 2131363944;
    public static final int vIndicator = 2131363945;
    public static final int vJourneyCircle = 2131363946;
    public static final int vJourneyStrip1 = 2131363947;
    public static final int vJourneyStrip2 = 2131363948;
    public static final int vLine = 2131363949;
    public static final int vSeenUnseen = 2131363950;
    public static final int vSeverity = 2131363951;
    public static final int vSeverity_ = 2131363952;
    public static final int vStrip = 2131363953;
    public static final int v_comment_border = 2131363955;
    public static final int vertical = 2131363957;
    public static final int verticalViewLikeButton = 2131363958;
    public static final int vertical_only = 2131363959;
    public static final int vertical_viewpager = 2131363960;
    public static final int videoPlayer = 2131363962;
    public static final int videoRecButton = 2131363964;
    /**
     * videoView (2131363965) and video_view (2131363973) are distinct from each other and from
     * VideoView near the top.
     */
    public static final int videoView = 2131363965;
    public static final int video_decoder_gl_surface_view = 2131363966;
    public static final int video_duration = 2131363967;
    public static final int video_frame = 2131363968;
    public static final int video_play_button = 2131363969;
    public static final int video_playback = 2131363970;
    public static final int video_player = 2131363971;
    public static final int video_title = 2131363972;
    public static final int video_view = 2131363973;
    public static final int view = 2131363974;
    public static final int view2 = 2131363975;
    public static final int viewDivider = 2131363976;
    public static final int viewHistoryButton = 2131363977;
    public static final int viewImages = 2131363978;
    public static final int viewOverlay = 2131363979;
    /**
     * viewPager (2131363980) and view_pager (2131363987) are two values. view_stub, which the
     * static initializer sets to 2131363989, falls between view_pager and view_tag_instance_handle
     * (2131363990).
     */
    public static final int viewPager = 2131363980;
    public static final int view_curve = 2131363982;
    public static final int view_offset_helper = 2131363986;
    public static final int view_pager = 2131363987;
    public static final int view_tag_instance_handle = 2131363990;
    public static final int view_tag_native_id = 2131363991;
    public static final int view_transition = 2131363992;
    public static final int view_tree_lifecycle_owner = 2131363993;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131363994;
    public static final int view_tree_saved_state_registry_owner = 2131363995;
    public static final int view_tree_view_model_store_owner = 2131363996;
    public static final int view_yt = 2131363999;
    public static final int visible = 2131364000;
    public static final int visible_removing_fragment_view_tag = 2131364001;
    public static final int vpShare = 2131364002;
    public static final int vpTasks = 2131364003;
    public static final int vp_inst_container = 2131364004;
    public static final int vp_inst_image = 2131364005;
    public static final int vp_stories_card_container = 2131364006;
    public static final int vp_stories_container = 2131364007;
    public static final int w = 2131364010;
    public static final int webview = 2131364013;
    public static final int webview_quiz_result = 2131364014;
    public static final int webview_rl = 2131364015;
    public static final int west = 2131364016;
    public static final int when_playing = 2131364017;
    public static final int wicket = 2131364018;
    public static final int wide = 2131364019;
    public static final int window = 2131364020;
    public static final int withText = 2131364021;
    public static final int withinBounds = 2131364023;
    public static final int wordCount = 2131364024;
    public static final int wrap = 2131364025;
    public static final int wrap_content = 2131364026;
    public static final int wrap_content_constrained = 2131364027;
    public static final int wvForm = 2131364028;
    public static final int x_left = 2131364029;
    public static final int x_right = 2131364030;
    public static final int youtube_button = 2131364031;
    public static final int youtube_player = 2131364032;
    public static final int youtube_player_seekbar = 2131364033;
    public static final int youtube_player_view = 2131364034;
    public static final int yt_fullscreen_button = 2131364035;
    public static final int yt_seekbar = 2131364036;
    public static final int ytplayerFrag = 2131364037;
    /**
     * zoom closes the listing with the largest value in it, 2131364038, while the listing opens at
     * 2131361793 with Accelerate.
     */
    public static final int zoom = 2131364038;

    /**
     * From here to the end, each field is a blank final: it has no value on its declaration, so it
     * is not a constant variable. Callers read it from the class at run time, and the first such
     * read initializes ViewIds and runs the static block. These names cannot appear as switch case
     * labels or annotation arguments, so code branching on them has to compare with if and else. A
     * value changed here reaches callers without recompiling them.
     */
    public static final int pager;

    /**
     * Declaration order in this group differs from the assignment order in the static block. Since
     * no field reads another, the order of assignments has no effect on any value.
     */
    public static final int focus_map_container;

    public static final int focus_map_layout;

    public static final int know_course_back_button;

    public static final int know_toolbar;

    public static final int map_window_reach_text;

    public static final int my_courses_view;

    public static final int orderIdContainer;

    public static final int replayButton;

    public static final int leftOrderId;

    public static final int progress_know;

    public static final int smart_pn_container;

    public static final int txt_subtitle;

    public static final int txt_title;

    /**
     * progress_circular (2131363212) slots between progress_cancel_button (2131363211) and
     * progress_font_textview (2131363213) in the sequence above.
     */
    public static final int progress_circular;

    public static final int mapView;

    public static final int videoPlayerContainer;

    public static final int img_close;

    public static final int txt_surge_price;

    public static final int txt_zonename;

    public static final int view_stub;

    public static final int rightOrderId;

    public static final int bufferingView;

    public static final int content_text;

    public static final int content_title;

    public static final int notification_icon_1;

    public static final int notification_icon_2;

    public static final int nuggetView;

    public static final int playerView;

    public static final int swiggy_school_toolbar;

    public static final int tablayout;

    static {
        // Each blank final declared above must be assigned exactly once in this block. Leaving one
        // unassigned, or assigning one twice, is a compile error. The assignments run during class
        // initialization, so outside code sees the set values rather than zero.
        bufferingView = 2131362051;
        content_text = 2131362188;
        content_title = 2131362189;
        focus_map_container = 2131362474;
        focus_map_layout = 2131362475;
        // img_close = 2131362606 sits between imgPreview (2131362605) and img_commentSend
        // (2131362607), because capital P sorts before the underscore.
        img_close = 2131362606;
        know_course_back_button = 2131362785;
        know_toolbar = 2131362786;
        leftOrderId = 2131362818;
        mapView = 2131362961;
        map_window_reach_text = 2131362962;
        my_courses_view = 2131363053;
        notification_icon_1 = 2131363083;
        notification_icon_2 = 2131363084;
        nuggetView = 2131363094;
        orderIdContainer = 2131363112;
        // pager = 2131363128 fills the single gap between packed and panel in the listing above.
        pager = 2131363128;
        playerView = 2131363184;
        progress_circular = 2131363212;
        progress_know = 2131363215;
        replayButton = 2131363265;
        rightOrderId = 2131363275;
        smart_pn_container = 2131363469;
        swiggy_school_toolbar = 2131363538;
        tablayout = 2131363547;
        txt_subtitle = 2131363918;
        txt_surge_price = 2131363919;
        txt_title = 2131363920;
        txt_zonename = 2131363921;
        videoPlayerContainer = 2131363963;
        // view_stub is the last assignment. When this block completes, every blank final in the
        // class holds its value.
        view_stub = 2131363989;
    }
}
