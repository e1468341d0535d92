package com.losangeles.night;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Listener of the pattern widget (a stand-in, see PatternLockView): told the dots of a pattern
 * when the finger lifts.
 */
public interface PatternCompleteListener {

    void onPatternComplete(List<PatternLockView.Dot> pattern);
}
