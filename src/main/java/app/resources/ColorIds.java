/*
 * Holds named int identifiers for colors, one public static final field per name, with no methods
 * and no other state. Most fields get their value in the declarator and so are compile-time
 * constants; four are blank finals set in the static initializer instead. Taken in declaration
 * order, the values rise from 2131099788 to 2131100806, with gaps such as the jump from 2131099792
 * to 2131099795, so no two names share a value.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed; every member is a static field read as ColorIds.name.
 */
public final class ColorIds
{
	/**
	 * The Java compiler inlines fields given a value here into any class that reads them, so
	 * changing a value means recompiling those classes; dark_indigo, indigo, orange and white have
	 * no value here and are read at run time instead.
	 */
	public static final int
		abc_background_cache_hint_selector_material_dark = 2131099788,
		abc_background_cache_hint_selector_material_light = 2131099789,
		abc_btn_colored_borderless_text_material = 2131099790,
		abc_btn_colored_text_material = 2131099791,
		abc_color_highlight_material = 2131099792,
		abc_hint_foreground_material_dark = 2131099795,
		abc_hint_foreground_material_light = 2131099796,
		abc_primary_text_disable_only_material_dark = 2131099797,
		abc_primary_text_disable_only_material_light = 2131099798,
		abc_primary_text_material_dark = 2131099799,
		abc_primary_text_material_light = 2131099800,
		abc_search_url_text = 2131099801,
		abc_search_url_text_normal = 2131099802,
		abc_search_url_text_pressed = 2131099803,
		abc_search_url_text_selected = 2131099804,
		abc_secondary_text_material_dark = 2131099805,
		abc_secondary_text_material_light = 2131099806,
		abc_tint_btn_checkable = 2131099807,
		abc_tint_default = 2131099808,
		abc_tint_edittext = 2131099809,
		abc_tint_seek_thumb = 2131099810,
		abc_tint_spinner = 2131099811,
		abc_tint_switch_track = 2131099812,
		accent_material_dark = 2131099814,
		accent_material_light = 2131099815,
		background_floating_material_dark = 2131099841,
		background_floating_material_light = 2131099842,
		background_material_dark = 2131099843,
		background_material_light = 2131099844,
		black = 2131099847,
		bright_foreground_disabled_material_dark = 2131099879,
		bright_foreground_disabled_material_light = 2131099880,
		bright_foreground_inverse_material_dark = 2131099881,
		bright_foreground_inverse_material_light = 2131099882,
		bright_foreground_material_dark = 2131099883,
		bright_foreground_material_light = 2131099884,
		button_bg = 2131099906,
		button_material_dark = 2131099909,
		button_material_light = 2131099910,
		color1 = 2131099921,
		colorWhite = 2131099931,
		dark_indigo,
		dim_foreground_disabled_material_dark = 2131100031,
		dim_foreground_disabled_material_light = 2131100032,
		dim_foreground_material_dark = 2131100033,
		dim_foreground_material_light = 2131100034,
		error_color_material_dark = 2131100040,
		error_color_material_light = 2131100041,
		foreground_material_dark = 2131100068,
		foreground_material_light = 2131100069,
		half_black = 2131100100,
		highlighted_text_material_dark = 2131100102,
		highlighted_text_material_light = 2131100103,
		indigo,
		light_half_black = 2131100154,
		material_blue_grey_800 = 2131100501,
		material_blue_grey_900 = 2131100502,
		material_blue_grey_950 = 2131100503,
		material_deep_teal_200 = 2131100505,
		material_deep_teal_500 = 2131100506,
		material_grey_100 = 2131100573,
		material_grey_300 = 2131100574,
		material_grey_50 = 2131100575,
		material_grey_600 = 2131100576,
		material_grey_800 = 2131100577,
		material_grey_850 = 2131100578,
		material_grey_900 = 2131100579,
		notification_action_color_filter = 2131100664,
		notification_icon_bg_color = 2131100665,
		orange,
		primary_dark_material_dark = 2131100708,
		primary_dark_material_light = 2131100709,
		primary_material_dark = 2131100710,
		primary_material_light = 2131100711,
		primary_text_default_material_dark = 2131100712,
		primary_text_default_material_light = 2131100713,
		primary_text_disabled_material_dark = 2131100714,
		primary_text_disabled_material_light = 2131100715,
		ripple_material_dark = 2131100750,
		ripple_material_light = 2131100751,
		secondary_text_default_material_dark = 2131100756,
		secondary_text_default_material_light = 2131100757,
		secondary_text_disabled_material_dark = 2131100758,
		secondary_text_disabled_material_light = 2131100759,
		switch_thumb_disabled_material_dark = 2131100770,
		switch_thumb_disabled_material_light = 2131100771,
		switch_thumb_material_dark = 2131100772,
		switch_thumb_material_light = 2131100773,
		switch_thumb_normal_material_dark = 2131100774,
		switch_thumb_normal_material_light = 2131100775,
		tooltip_background_dark = 2131100795,
		tooltip_background_light = 2131100796,
		white;
	
	// Assigned at class load, so these are not compile-time constants
	static {
		// Every blank final declared above must be assigned exactly once in this block or the
		// class fails to compile; 2131099961 falls between colorWhite at 2131099931 and
		// dim_foreground_disabled_material_dark at 2131100031, which keeps the rising order.
		dark_indigo = 2131099961;
		// 2131100106 sits between highlighted_text_material_light (2131100103) and
		// light_half_black (2131100154).
		indigo = 2131100106;
		// Because orange is not a constant expression, it cannot appear as a case label in a
		// switch, unlike the notification fields next to it.
		orange = 2131100668;
		// At 2131100806, white is the largest value in the class, just after
		// tooltip_background_light at 2131100796.
		white = 2131100806;
	}
}
