/*
 * Holds named int identifiers for views and related tags and modes, each a public static final
 * field, with no methods. Most are compile-time constants set in their declarators; eight are
 * blank finals set in the static initializer. The values run from 2131296325 to 2131297258, above
 * every value in ColorIds, so an id from one class never equals an id from the other.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed; callers read its fields as ViewIds.name.
 */
public final class ViewIds
{
	/**
	 * Values rise in declaration order except for btnPositive, btnNegative and btnNeutral:
	 * btnPositive is declared first yet gets the largest of the three, 2131296434.
	 */
	public static final int
		action_bar = 2131296325,
		action_bar_activity_content = 2131296326,
		action_bar_container = 2131296327,
		action_bar_root = 2131296328,
		action_bar_spinner = 2131296329,
		action_bar_subtitle = 2131296330,
		action_bar_title = 2131296331,
		action_container = 2131296333,
		action_context_bar = 2131296334,
		action_divider = 2131296338,
		action_image = 2131296342,
		action_menu_divider = 2131296344,
		action_menu_presenter = 2131296345,
		action_mode_bar = 2131296346,
		action_mode_bar_stub = 2131296347,
		action_mode_close_button = 2131296348,
		action_text = 2131296354,
		actions = 2131296355,
		activity_chooser_view_content = 2131296357,
		add = 2131296361,
		alertTitle = 2131296365,
		async = 2131296379,
		blocking = 2131296410,
		bottom = 2131296414,
		btnPositive,
		btnNegative,
		btnNeutral,
		buttonPanel = 2131296438,
		checkbox = 2131296466,
		chronometer = 2131296469,
		content = 2131296492,
		contentLayout = 2131296493,
		contentPanel = 2131296494,
		custom = 2131296503,
		customPanel = 2131296504,
		decor_content_parent = 2131296517,
		default_activity_button = 2131296518,
		edit_query = 2131296572,
		end = 2131296577,
		expand_activities_button = 2131296584,
		expanded_menu = 2131296585,
		forever = 2131296615,
		group_divider = 2131296631,
		home = 2131296638,
		icon = 2131296643,
		iconLayout,
		icon_group = 2131296645,
		image = 2131296655,
		imgIcon,
		info = 2131296667,
		italic = 2131296674,
		left = 2131296689,
		line1 = 2131296694,
		line3 = 2131296695,
		listMode = 2131296708,
		list_item = 2131296709,
		message = 2131296743,
		multiply = 2131296871,
		none = 2131296892,
		normal = 2131296893,
		notification_background = 2131296896,
		notification_main_column = 2131296897,
		notification_main_column_container = 2131296898,
		parentPanel = 2131296923,
		progress_circular = 2131296944,
		progress_horizontal = 2131296945,
		radio = 2131296947,
		right = 2131296956,
		right_icon = 2131296958,
		right_side = 2131296959,
		screen = 2131296985,
		scrollIndicatorDown = 2131296987,
		scrollIndicatorUp = 2131296988,
		scrollView = 2131296990,
		search_badge = 2131296993,
		search_bar = 2131296994,
		search_button = 2131296995,
		search_close_btn = 2131296996,
		search_edit_frame = 2131296997,
		search_go_btn = 2131296998,
		search_mag_icon = 2131296999,
		search_plate = 2131297000,
		search_src_text = 2131297001,
		search_voice_btn = 2131297002,
		select_dialog_listview = 2131297007,
		shortcut = 2131297015,
		spacer = 2131297052,
		split_action_bar = 2131297056,
		src_atop = 2131297061,
		src_in = 2131297062,
		src_over = 2131297063,
		start = 2131297089,
		submenuarrow = 2131297100,
		submit_area = 2131297101,
		tabMode = 2131297114,
		tag_transition_group = 2131297156,
		tag_unhandled_key_event_manager = 2131297157,
		tag_unhandled_key_listeners = 2131297158,
		text = 2131297162,
		text2 = 2131297163,
		textSpacerNoButtons = 2131297166,
		textSpacerNoTitle = 2131297167,
		time = 2131297187,
		title = 2131297190,
		titleDividerNoCustom = 2131297191,
		title_template = 2131297192,
		top = 2131297199,
		topPanel = 2131297200,
		txtContent,
		txtTitle,
		uniform = 2131297229,
		up = 2131297231,
		viewStrip,
		wrap_content = 2131297258;
	
	// Assigned at class load, so these are not compile-time constants
	static {
		// Each blank final above needs exactly one assignment here; btnNegative and btnNeutral
		// take the adjacent values 2131296431 and 2131296432, while btnPositive skips to
		// 2131296434.
		btnNegative = 2131296431;
		btnNeutral = 2131296432;
		btnPositive = 2131296434;
		// 2131296644 lies between icon (2131296643) and icon_group (2131296645), filling the only
		// slot between them.
		iconLayout = 2131296644;
		// imgIcon and the fields assigned after it cannot be used as switch case labels, since
		// they are not constant expressions.
		imgIcon = 2131296663;
		// txtContent and txtTitle take the consecutive values 2131297215 and 2131297216, between
		// topPanel and uniform.
		txtContent = 2131297215;
		txtTitle = 2131297216;
		// 2131297242 places viewStrip between up (2131297231) and wrap_content (2131297258), the
		// largest value in the class.
		viewStrip = 2131297242;
	}
}
