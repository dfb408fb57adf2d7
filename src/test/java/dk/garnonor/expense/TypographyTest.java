/*
 * Exercises the typography helpers, the start-icon layout for text fields and two tab indicator
 * animators on their own, outside any screen. Each test builds views or styled attributes from
 * context, an AppTheme wrapper made in setUp, so theme attributes such as colorPrimary and
 * textColorPrimary resolve. The TextAppearance tests read a style, then either apply it to a
 * TextPaint or load its font and check what the callback receives. The font-loading cases idle the
 * main looper because those results arrive later. The layout and tab tests measure and lay out
 * fixed sizes, so positions compare as exact pixel values.
 */
package dk.garnonor.expense;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabFadeAnimator;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabSlideAnimator;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.typography.AttributeResolver;
import app.typography.ResourcesFontCallback;
import app.typography.TextAppearance;
import app.typography.ThemeResources;
import ui.textinput.StartIconLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The bundled text parts (app.typography, ui.textinput) and the tab indicator animators (ui.tabs). */
@RunWith(RobolectricTestRunner.class)
public class TypographyTest {
    /**
     * Rebuilt in setUp before each test.
     */
    Context context;

    @Before
    public void setUp() {
        // The AppTheme wrapper supplies attributes the bare application context lacks, such as
        // colorPrimary and isLightTheme.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    }

    @Test
    public void textAppearanceAppliedToPaintSetsSizeColourTypefaceAndShadow() {
        // Reads the Material Headline6 style, whose size, colour, face and spacing are checked
        // below.
        TextAppearance headline = new TextAppearance(context,
                com.google.android.material.R.style.Base_TextAppearance_MaterialComponents_Headline6);
        TextPaint paint = new TextPaint();
        List<Object> delivered = new ArrayList<>();
        // Records the typeface and the synchronous flag in order, or the failure reason, so the
        // list shows how the font arrived.
        headline.applyTextAppearance(context, paint, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean synchronously) {
                delivered.add(typeface);
                delivered.add(synchronously);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                delivered.add(reason);
            }
        });
        // Headline6's 20sp is converted with the current display metrics, the same conversion the
        // paint size must match.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics());
        assertEquals(size, paint.getTextSize(), 0.01f);
        // The expected colour is whatever the theme's textColorPrimary resolves to in this
        // context.
        TypedArray theme = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        assertEquals(theme.getColorStateList(0).getDefaultColor(), paint.getColor());
        theme.recycle();
        // Headline6 is a bold sans-serif-medium face, known at once (no font resource to fetch)
        assertEquals(Typeface.BOLD, paint.getTypeface().getStyle());
        // The face itself is bold, so no fake bold is added on top.
        assertFalse(paint.isFakeBoldText());
        assertEquals(0.0125f, paint.getLetterSpacing(), 0.0001f);
        // Exactly two entries: one success call, delivered at once with the same typeface that was
        // set on the paint.
        assertEquals(2, delivered.size());
        assertSame(paint.getTypeface(), delivered.get(0));
        assertEquals(true, delivered.get(1));
        assertEquals(0f, shadowOf(paint).getShadowRadius(), 0f);

        // A style with a shadow and no text colour: the shadow is drawn, the text is black
        TextAppearance keyboard = new TextAppearance(context, android.R.style.Widget_KeyboardView);
        // A ResourcesFontCallback with a no-op consumer and no fallback; only the paint's shadow
        // and colour are checked here.
        keyboard.applyTextAppearance(context, paint, new ResourcesFontCallback(font -> { }, null));
        // The expected radius and colour are the shadow values Widget_KeyboardView carries.
        assertEquals(2.75f, shadowOf(paint).getShadowRadius(), 0.001f);
        assertEquals(0xbb000000, shadowOf(paint).getShadowColor());
        assertEquals(Color.BLACK, paint.getColor());
    }

    @Test
    public void fontThatFailsToLoadFallsBack() {
        // DeviceDefault names its family through a string resource: a resource id that is no font
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_DeviceDefault);
        AtomicReference<Typeface> applied = new AtomicReference<>();
        // fetchFont does not deliver at once: nothing is applied until the main looper runs, and
        // then MONOSPACE, the fallback, arrives.
        appearance.fetchFont(context, new ResourcesFontCallback(applied::set, Typeface.MONOSPACE));
        assertNull(applied.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.MONOSPACE, applied.get());

        // A context that may not load resources gets the fallback too
        Context restricted = new ContextWrapper(context) {
            @Override
            public boolean isRestricted() {
                return true;
            }
        };
        applied.set(null);
        // The restricted context gets SERIF, its own fallback, once the looper has run.
        new TextAppearance(restricted, android.R.style.TextAppearance_DeviceDefault)
                .fetchFont(restricted, new ResourcesFontCallback(applied::set, Typeface.SERIF));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Typeface.SERIF, applied.get());

        // Loaded at once, the font falls back to the family the style names
        TextAppearance direct = new TextAppearance(context, android.R.style.TextAppearance_DeviceDefault);
        // loadFont gives the same typeface that Typeface.create builds from the style's fontFamily
        // and textStyle.
        assertEquals(Typeface.create(direct.fontFamily, direct.textStyle), direct.loadFont(context));
    }

    @Test
    public void themeResourceLookupsGiveTheAttributesColourAndDrawable() {
        // Index 0 is colorPrimary, 1 is textColorPrimary and 2 is homeAsUpIndicator, matching the
        // indices passed below.
        TypedArray theme = context.obtainStyledAttributes(new int[] {
                R.attr.colorPrimary, android.R.attr.textColorPrimary, R.attr.homeAsUpIndicator});
        // A plain colour attribute gives a single-colour list equal to R.color.primary.
        assertEquals(ContextCompat.getColor(context, R.color.primary),
                ThemeResources.getColorStateList(context, theme, 0).getDefaultColor());
        // A selector resource keeps its states
        ColorStateList text = ThemeResources.getColorStateList(context, theme, 1);
        assertTrue(text.isStateful());
        Drawable up = ThemeResources.getDrawableFromArray(context, theme, 2);
        assertNotNull(up);
        Drawable back = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        // The drawable matches the AppCompat back arrow by class and by width.
        assertSame(back.getClass(), up.getClass());
        assertEquals(back.getIntrinsicWidth(), up.getIntrinsicWidth());
        theme.recycle();

        // With a null attribute set, the values come from the theme alone.
        TintTypedArray tint = TintTypedArray.obtainStyledAttributes(context, null, new int[] {R.attr.colorAccent});
        assertEquals(ContextCompat.getColor(context, R.color.accent),
                ThemeResources.getColorStateListCompat(context, tint, 0).getDefaultColor());
        tint.recycle();

        // AppTheme sets isLightTheme, so the default false is not used.
        assertTrue(AttributeResolver.resolveBoolean(context, R.attr.isLightTheme, false));
        try {
            // AppTheme has no startIconMinSize, so requireAttribute throws; the message begins
            // with the given component name and names the attribute.
            AttributeResolver.requireAttribute(R.attr.startIconMinSize, context, "StartIconLayout");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("StartIconLayout requires a value for the "));
            assertTrue(e.getMessage().contains("attr/startIconMinSize"));
        }

        // The two values pin the boundary: 1.3 counts as large and 1.29 does not.
        RuntimeEnvironment.setFontScale(1.3f);
        assertTrue(ThemeResources.isLargeFontScale(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setFontScale(1.29f);
        assertFalse(ThemeResources.isLargeFontScale(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void startIconShowsAndHidesInTextField() {
        TextInputLayout field = new TextInputLayout(context);
        TextInputEditText editText = new TextInputEditText(field.getContext());
        // This start padding of 30 is what the prefix takes once the icon is gone.
        editText.setPadding(30, 0, 0, 0);
        field.addView(editText);
        // The attributes give an icon, its description and a prefix, so both parts of the layout
        // start visible.
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startIconDrawable, "@drawable/ic_search")
                .addAttribute(R.attr.startIconContentDescription, "Search")
                .addAttribute(R.attr.prefixText, "kr")
                .build();
        TintTypedArray styled = TintTypedArray.obtainStyledAttributes(context, attributes, R.styleable.StartIconLayout);
        StartIconLayout start = new StartIconLayout(field, styled);
        // The array is recycled right after the constructor, so the layout must read every value
        // it needs while being built.
        styled.recycle();
        field.addView(start);
        // Measuring and laying out runs the pass in which the prefix padding is set.
        measure(field);

        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.VISIBLE, start.startIconView.getVisibility());
        assertEquals("Search", start.startIconView.getContentDescription());
        assertEquals("kr", start.prefixTextView.getText().toString());
        // Beside the icon the prefix needs no start padding of its own
        assertEquals(0, start.prefixTextView.getPaddingStart());

        // Removing the icon hides its view and drops its description; the layout stays visible for
        // the prefix, which now takes the edit text's start padding of 30.
        start.setStartIconDrawable(null);
        measure(field);
        assertEquals(View.GONE, start.startIconView.getVisibility());
        assertNull(start.startIconView.getContentDescription());
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(30, start.prefixTextView.getPaddingStart());

        // Setting prefixText directly changes nothing by itself; updateVisibility must run, and
        // with neither icon nor prefix it hides the whole layout.
        start.prefixText = null;
        start.updateVisibility();
        assertEquals(View.GONE, start.getVisibility());

        // Setting a drawable again shows the icon and the layout without a separate
        // updateVisibility call.
        start.setStartIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_search));
        assertEquals(View.VISIBLE, start.startIconView.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
    }

    /**
     * Exact specs of 600 by 200, then a layout at the same size, so sizes and paddings are final.
     */
    static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 200);
    }

    @Test
    public void tabIndicatorAnimatorsPlaceIndicatorBetweenTwoTabs() {
        TabLayout tabs = new TabLayout(context);
        // Full width makes the indicator span the whole tab rather than just its text.
        tabs.setTabIndicatorFullWidth(true);
        tabs.addTab(tabs.newTab().setText("A"));
        tabs.addTab(tabs.newTab().setText("B"));
        // 400 pixels for two tabs gives each 200, so the second tab starts at 200.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 400, 48);
        View first = tabs.getTabAt(0).view;
        View second = tabs.getTabAt(1).view;
        assertEquals(200, second.getLeft());
        Drawable indicator = new GradientDrawable();
        // Top 44 and bottom 48 are what matter; the animators set left and right and keep the
        // vertical bounds.
        indicator.setBounds(0, 44, 0, 48);

        // Sliding right: the leading (right) edge runs ahead of the trailing one
        TabSlideAnimator slide = new TabSlideAnimator();
        // Halfway from tab 0 (0 to 200) to tab 1 (200 to 400), the right edge has moved 141 of its
        // 200 while the left has moved only 59, so the bar is 282 wide, longer than one tab.
        slide.setIndicatorBoundsForOffset(tabs, first, second, 0.5f, indicator);
        assertEquals(59, indicator.getBounds().left);
        assertEquals(341, indicator.getBounds().right);
        assertEquals(44, indicator.getBounds().top);
        assertEquals(48, indicator.getBounds().bottom);
        // At offset 1 the bar sits exactly on the second tab.
        slide.setIndicatorBoundsForOffset(tabs, first, second, 1f, indicator);
        assertEquals(200, indicator.getBounds().left);
        assertEquals(400, indicator.getBounds().right);
        // Sliding left at a quarter: the left edge leads
        slide.setIndicatorBoundsForOffset(tabs, second, first, 0.25f, indicator);
        assertEquals(200 - 77, indicator.getBounds().left);
        assertEquals(400 - 15, indicator.getBounds().right);

        // Fading: out on the first tab, then in on the second
        TabFadeAnimator fade = new TabFadeAnimator();
        // Below offset 0.5 the bar stays on the first tab and fades; at 0.25, halfway through that
        // half, alpha is 127, half of 255 rounded down.
        fade.setIndicatorBoundsForOffset(tabs, first, second, 0.25f, indicator);
        assertEquals(0, indicator.getBounds().left);
        assertEquals(200, indicator.getBounds().right);
        assertEquals(127, indicator.getAlpha());
        // From 0.5 the bar is on the second tab, fully transparent at first and opaque at 1.
        fade.setIndicatorBoundsForOffset(tabs, first, second, 0.5f, indicator);
        assertEquals(200, indicator.getBounds().left);
        assertEquals(0, indicator.getAlpha());
        fade.setIndicatorBoundsForOffset(tabs, first, second, 1f, indicator);
        assertEquals(400, indicator.getBounds().right);
        assertEquals(255, indicator.getAlpha());
    }
}
