/*
 * Gives layouts Java names; each field is only an int id, which a LayoutInflater or setContentView
 * call turns into a view tree.
 */
package app.resources;

import com.mitefen.R;

/**
 * Layout resources under the names the code uses. Each field is R's own value,
 * so it stays a compile-time constant.
 */
public final class LayoutIds {
    /**
     * Private constructor: the class exists only for its static ids.
     */
    private LayoutIds() {
    }

    /**
     * Names mix styles: camelCase fields map to snake_case files (bodyValuesSectionItem to
     * body_values_section_item), while some fields keep the file name as is.
     */
    public static final int bodyValuesSectionItem = R.layout.body_values_section_item;
    public static final int bodyValuesTitle = R.layout.body_values_title;
    public static final int compact_program_card = R.layout.compact_program_card;
    public static final int customSnackbar = R.layout.custom_snackbar;
    public static final int partnerContentDetailsHeader = R.layout.partner_content_details_header;
    public static final int partnerContentDetailsItem = R.layout.partner_content_details_item;
    public static final int popupMenu = R.layout.popup_menu;
    public static final int popupMenuItem = R.layout.popup_menu_item;
    public static final int programSessionsEmpty = R.layout.program_sessions_empty;
    /**
     * program_card and program_card_with_padding are separate layouts, so picking one over the
     * other changes only which id is inflated.
     */
    public static final int program_card = R.layout.program_card;
    public static final int program_card_with_padding = R.layout.program_card_with_padding;
    public static final int programs_section = R.layout.programs_section;
    public static final int smoking_habits_card_item = R.layout.smoking_habits_card_item;
    public static final int subcategory_summary_item_layout = R.layout.subcategory_summary_item_layout;
    public static final int toolbar = R.layout.toolbar;
}
