package com.losangeles.night;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Part of the pattern widget's stand-in: turns a pattern into the indexes of its dots, row by row,
 * so that [(0,0), (1,1), (2,2)] gives "048".
 */
public final class PatternConverter {

    public static String toPatternString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.row * PatternLockView.DOT_COUNT + dot.column);
        }
        return sb.toString();
    }
}
