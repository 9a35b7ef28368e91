// Stand-in for the outside video player library's standard player (com.losers.videoplayer_lib),
// which no registry here serves: JCVideoPlayer with a row of buttons with words.
package com.losers.videoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class LosersVideoPlayerStandard extends JCVideoPlayer {

    public Button preButton;
    public Button nextButton;
    public Button rotateButton;
    public Button floatButton;
    public Button backgroundButton;
    private final LinearLayout buttons;

    public LosersVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttons = new LinearLayout(context);
        addView(buttons);
        preButton = addButton("Previous");
        nextButton = addButton("Next");
        rotateButton = addButton("Rotate");
        floatButton = addButton("Float");
        backgroundButton = addButton("Background");
    }

    private Button addButton(String word) {
        Button button = new Button(getContext());
        button.setText(word);
        buttons.addView(button);
        return button;
    }
}
