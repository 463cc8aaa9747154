package com.ralnoto.tracker.legacy.fragments;

/**
 * Base of the challenge screens' fragments: a plain fragment whose layout the subclass names.
 */
public abstract class BaseChallengeFragment extends BaseFragment {
}
