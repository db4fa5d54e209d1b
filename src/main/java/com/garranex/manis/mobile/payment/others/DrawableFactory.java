/*
 * Builds background drawables in code: a stroked oval, a rectangle rounded only at the bottom, and
 * StateListDrawables for raised buttons, outlines and press effects. The state-list builders stack
 * GradientDrawables in a LayerDrawable and use pixel insets so one layer shows around another,
 * then map pressed, focused or enabled states to those stacks. Color strings go through
 * Color.parseColor, so they must be "#RRGGBB", "#AARRGGBB" or a color name it knows; anything else
 * throws IllegalArgumentException.
 */
package com.garranex.manis.mobile.payment.others;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class DrawableFactory
{
    /**
     * Takes a packed int color, unlike the other builders, and adds a 1 px grey border.
     */
    public GradientDrawable createOvalDrawable(int indicatorColor)
    {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(indicatorColor);
        shapeDrawable.setStroke(1, Color.parseColor("#B2B2B2"));

        return shapeDrawable;
    }

    public GradientDrawable createRectDrawable(String indicatorColor)
    {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(Color.parseColor(indicatorColor));
        // The radii are x/y pairs in clockwise order from the top left. Top-left and top-right are
        // 0, and bottom-right and bottom-left are 5, so only the bottom corners are rounded.
        shapeDrawable.setCornerRadii(new float[] {0,0,0,0,5,5,5,5});

        return shapeDrawable;
    }

    /**
     * button may be null, and then only the drawable is built. The method never sets the button's
     * background, so the caller must do that. setHeight takes pixels.
     */
    public StateListDrawable createButtonStyle(
        Button button,
        int forceHeight,
        String fillColor,
        String pressedColor,
        String defaultColor
    ){
        int horizontalOffset = 0;
        int topOffset = 0;
        int bottomOffset = 3;
        int bottomOffset2 = 7;
        float radius = 5;

        if(button != null){
            button.setTextColor(Color.parseColor("#FFFFFF"));
            button.setHeight(forceHeight);
        }

        GradientDrawable buttonBG = new GradientDrawable();
        buttonBG.setColor(Color.parseColor(fillColor));
        buttonBG.setCornerRadius(radius);

        GradientDrawable pressedBG = new GradientDrawable();
        pressedBG.setColor(Color.parseColor(pressedColor));
        pressedBG.setCornerRadius(radius);

        GradientDrawable defaultBG = new GradientDrawable();
        defaultBG.setColor(Color.parseColor(defaultColor));
        defaultBG.setCornerRadius(radius);

        // Both states share the same fillColor bottom layer, with a state-colored layer on top.
        GradientDrawable[] layerPressed = new GradientDrawable[] {
            buttonBG,
            pressedBG
        };

        GradientDrawable[] layerDefault = new GradientDrawable[] {
            buttonBG,
            defaultBG
        };

        LayerDrawable layerDrawablePressed = new LayerDrawable(layerPressed);
        layerDrawablePressed.setLayerInset(
            0,
            horizontalOffset,
            topOffset,
            horizontalOffset,
            horizontalOffset
        ); // the solid bg

        // The top layer stops 3 px above the bottom when pressed and 7 px when at rest. A
        // fillColor strip therefore shows beneath it, 7 px deep at rest and 3 px when pressed, so
        // the face looks pushed down. Layer 0 has every inset at 0.
        layerDrawablePressed.setLayerInset(
            1,
            horizontalOffset,
            horizontalOffset,
            horizontalOffset,
            bottomOffset
        );

        LayerDrawable layerDrawableDefault = new LayerDrawable(layerDefault);
        layerDrawableDefault.setLayerInset(
            0,
            horizontalOffset,
            topOffset,
            horizontalOffset,
            horizontalOffset
        ); // the solid bg

        layerDrawableDefault.setLayerInset(
            1,
            horizontalOffset,
            horizontalOffset,
            horizontalOffset,
            bottomOffset2
        );


        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first entry that matches, and a pressed button is also
        // enabled, so the pressed entry must be added first. A disabled button matches neither
        // entry and draws no background.
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, layerDrawablePressed);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, layerDrawableDefault);

        return stateListDrawable;
    }

    public StateListDrawable createOutlineDrawable(
        String outlineColor,
        String outlineActiveColor
    ){
        // Negative insets place the left, top and right edges 2 px outside the view's bounds,
        // while the bottom edge stays inside. The stroke is 1 px.
        int horizontalOffset = -2;
        int topOffset = -2;
        int bottomOffset = 1;
        int bottomOffset2 = 2;

        GradientDrawable outerOutlineDef = new GradientDrawable();
        outerOutlineDef.setColor(Color.TRANSPARENT);
        outerOutlineDef.setStroke(1, Color.parseColor(outlineColor));

        GradientDrawable outerOutlinePressed = new GradientDrawable();
        outerOutlinePressed.setColor(Color.TRANSPARENT);
        outerOutlinePressed.setStroke(1, Color.parseColor(outlineActiveColor));

        GradientDrawable[] layerDef = new GradientDrawable[] {outerOutlineDef};
        LayerDrawable layerDrawableDef = new LayerDrawable(layerDef);
        layerDrawableDef.setLayerInset(0, horizontalOffset, topOffset, horizontalOffset, bottomOffset2);

        GradientDrawable[] layerPress = new GradientDrawable[] {outerOutlinePressed};
        LayerDrawable layerDrawablePressed = new LayerDrawable(layerPress);
        layerDrawablePressed.setLayerInset(0, horizontalOffset, topOffset, horizontalOffset, bottomOffset);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Focused and pressed both use the outlineColor layer with a bottom inset of 2. Any other
        // enabled state uses layerDrawablePressed, drawn in outlineActiveColor with a bottom inset
        // of 1.
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, layerDrawableDef);
        stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, layerDrawableDef);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, layerDrawablePressed);

        return stateListDrawable;
    }

    public StateListDrawable createPressDrawable(String pressColor)
    {
        GradientDrawable outerBG = new GradientDrawable();
        outerBG.setColor(Color.parseColor("#000000"));
        GradientDrawable innerBG = new GradientDrawable();
        innerBG.setColor(Color.parseColor(pressColor));
        GradientDrawable[] drawable = new GradientDrawable[]{outerBG,innerBG};
        LayerDrawable layerDrawable = new LayerDrawable(drawable);
        // The black layer reaches 2 px past the left, right and bottom edges. The pressColor layer
        // is inset 1 px from the top, which leaves a 1 px black line along the top edge. Only the
        // enabled state is mapped.
        layerDrawable.setLayerInset(0,-2,0,-2,-2);
        layerDrawable.setLayerInset(1,0,1,0,0);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, layerDrawable);

        return stateListDrawable;
    }
}
