/*
 * Maps string names to fixed integer identifiers that setup screens use for accessibility labels,
 * more and less info text, animation pause and resume actions, and progress indicator text.
 */
package com.google.android.setupdesign.strings;

/**
 * Holds only static constants, so callers read them without creating an instance.
 */
public abstract class R$string {
    public static final int sud_expressive_accessibility_more_button_label = 2131886931;
    public static final int sud_less_info = 2131886932;
    public static final int sud_lottie_animation_view_accessibility_action_pause = 2131886933;
    public static final int sud_lottie_animation_view_accessibility_action_resume = 2131886934;
    /**
     * Values skip numbers here, for example from 2131886934 to 2131886937, so an identifier cannot
     * be worked out from its neighbor.
     */
    public static final int sud_lottie_animation_view_accessibility_description = 2131886937;
    public static final int sud_more_info = 2131886940;
    public static final int sud_setup_progress_indicator_click_disabled_message = 2131886945;
    public static final int sud_setup_progress_indicator_content_description = 2131886946;
    public static final int sud_setup_progress_indicator_content_description_with_status = 2131886947;
    public static final int sud_setup_progress_percentage = 2131886948;
}
