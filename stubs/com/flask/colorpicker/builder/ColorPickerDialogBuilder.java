// Stand-in for a colour picker library's dialog builder: a dialog with a row of swatches around
// the hue circle (hue i * 360 / density, full saturation and value); tapping one selects it.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private int density = 10;
    private int selectedColor;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /** Every wheel type shows the same row of swatches. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        // Here density is the number of swatches, not the density of a drawn colour wheel as in
        // the library.
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text,
                                                      final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.onClick(dialog, selectedColor, new Integer[] {selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text,
                                                      DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    public AlertDialog build() {
        // A plain row of coloured views takes the place of the library's drawn colour wheel.
        final LinearLayout swatches = new LinearLayout(builder.getContext());
        int size = (int) (48 * builder.getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            final View swatch = new View(builder.getContext());
            swatch.setBackgroundColor(Color.HSVToColor(new float[] {i * 360f / density, 1f, 1f}));
            // Unselected swatches are faded, so the selected one stands out.
            swatch.setAlpha(i == 0 ? 1f : 0.3f);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int j = 0; j < swatches.getChildCount(); j++) {
                        swatches.getChildAt(j).setAlpha(0.3f);
                    }
                    view.setAlpha(1f);
                    selectedColor = ((ColorDrawable) view.getBackground()).getColor();
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
        }
        selectedColor = Color.HSVToColor(new float[] {0f, 1f, 1f});
        builder.setView(swatches);
        return builder.create();
    }
}
