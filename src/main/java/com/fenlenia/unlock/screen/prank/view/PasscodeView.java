/*
 * Collects a numeric passcode of up to four digits from a keyboard grid and mirrors the count as
 * filled dots in a second grid. When the fourth digit arrives, title modes 0, 1 and 4 check it
 * against the stored "password_string", mode 2 records a first entry of a new passcode, and any
 * other mode compares a second entry against that first one. The action button cancels when
 * nothing is typed and clears the input otherwise, as chosen by updateActionButton.
 * onFinishInflate must run before reset or any key tap, because both use the pointAdapter it
 * creates.
 */
package com.fenlenia.unlock.screen.prank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fenlenia.unlock.screen.prank.R;
import com.losangeles.night.BaseLockView;
import com.losangeles.night.KeyboardAdapter;
import com.losangeles.night.LockHelper;
import com.losangeles.night.PointAdapter;
import com.losangeles.night.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class PasscodeView extends BaseLockView {

    /**
     * Digits entered so far, in tap order; the click handler never lets this grow past four
     * entries.
     */
    List<Integer> digits = new ArrayList<>(4);
    PointAdapter pointAdapter;
    private KeyboardAdapter keyboardAdapter;

    public PasscodeView(Context context) {
        super(context);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasscodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (actionMode == 0) {
                    cancel();
                } else if (actionMode == 1) {
                    reset();
                }
            }
        });
    }

    @Override
    protected final void updateActionButton() {
        // Any typed digit switches the button to mode 1 (reset in initViews); an empty list gives
        // mode 0 (cancel).
        actionMode = !digits.isEmpty() ? 1 : 0;
        super.updateActionButton();
    }

    /**
     * Appends each entry's decimal text in order, so taps 1, 0, 2, 9 produce "1029".
     */
    final String getPasscode() {
        StringBuilder sb = new StringBuilder();
        for (int digit : digits) {
            sb.append(digit);
        }
        return sb.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        GridView gvPoint = (GridView) findViewById(R.id.gv_point);
        pointAdapter = new PointAdapter();
        gvPoint.setAdapter(pointAdapter);

        GridView gvKeyboard = (GridView) findViewById(R.id.gv_keyboard);
        keyboardAdapter = new KeyboardAdapter();
        gvKeyboard.setAdapter(keyboardAdapter);
        gvKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent,
                                          View view, int position, long id) {
                // A negative value means the tapped cell is not a digit key, and the tap changes
                // nothing.
                int key = KeyboardAdapter.digitAt(position);
                if (key < 0) {
                    return;
                }
                // Taps after the fourth digit are ignored until reset clears the list.
                if (digits.size() < 4) {
                    digits.add(key);
                    // Keeps filledCount from going past the number of dots the adapter shows.
                    if (pointAdapter.filledCount < pointAdapter.getCount()) {
                        pointAdapter.filledCount++;
                        pointAdapter.notifyDataSetChanged();
                    }
                    updateActionButton();
                    if (digits.size() >= 4) {
                        // Verification modes: a wrong entry sets mode 4 and falls through to reset
                        // below, so the user can retry at once.
                        if (titleMode == 0 || titleMode == 1 || titleMode == 4) {
                            String correctPasscode = AppPreferences.get(getContext()).getString("password_string", "");
                            String passcode = getPasscode();
                            if (passcode.equals(correctPasscode)) {
                                onPasswordConfirmed(correctPasscode);
                                return;
                            }
                            onWrongInput();
                            LockHelper.onWrongPassword(getContext());
                            setTitleMode(4);
                        } else if (titleMode == 2) {
                            firstInput = getPasscode();
                            // needs input again for verification.
                            setTitleMode(3);
                        } else {
                            // A mismatch drops firstInput, returns to mode 2 and clears the input
                            // here, which is why it returns before the shared reset below.
                            String passcode = getPasscode();
                            if (passcode.equals(firstInput)) {
                                onPasswordConfirmed(passcode);
                                return;
                            }
                            firstInput = null;
                            onWrongInput();
                            // reset titleview
                            setTitleMode(2);
                            reset();
                            Toast.makeText(getContext(), R.string.passcode_not_match, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached after a wrong verification or a stored first entry; empties the
                        // digits for the next attempt.
                        reset();
                    }
                }
            }
        });
    }

    /**
     * Clears digits and dots together so they stay in step, then puts the button back into cancel
     * mode.
     */
    final void reset() {
        digits.clear();
        pointAdapter.filledCount = 0;
        pointAdapter.notifyDataSetChanged();
        updateActionButton();
    }
}
