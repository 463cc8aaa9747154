package com.ralnoto.tracker.legacy.chat.ui;

/**
 * Direction of a typing-indicator step: the view is shown (visible) or hidden. The values are the
 * canonical boxed booleans, so steps built from plain true/false compare equal by reference.
 */
final class AnimationState {
    static final Boolean visible = Boolean.TRUE;
    static final Boolean hidden = Boolean.FALSE;

    private AnimationState() {
    }
}
