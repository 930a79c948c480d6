package com.p.inemu.ui;

@SuppressWarnings({"unused"})
public final class R {

    private R() {}

    public static final class attr {
        private attr() {}
        public static int
            colorBg = 0x7f0300ef,
            colorFg = 0x7f0300f7,
            emulateTop = 0x7f03019a,
            insetMethod = 0x7f030238,
            isAll = 0x7f030239,
            isAllIme = 0x7f03023a,
            isBottom = 0x7f03023b,
            isBottomIme = 0x7f03023c,
            isChecked = 0x7f03023d,
            isDecimal = 0x7f03023e,
            isInt = 0x7f03023f,
            isLeft = 0x7f030240,
            isRectTint = 0x7f030245,
            isRight = 0x7f030246,
            isRounded = 0x7f030247,
            isSigned = 0x7f030248,
            isSmooth = 0x7f030249,
            isTintOverChildren = 0x7f03024a,
            isTop = 0x7f03024b,
            isTopIme = 0x7f03024c,
            linkColor = 0x7f0302c3,
            progressPercent = 0x7f03038d,
            rectTintRadius = 0x7f03039d,
            smoothDuration = 0x7f0303d9,
            text = 0x7f030433,
            textColor = 0x7f03045f,
            textMaxLines = 0x7f03046d,
            textStateOff = 0x7f030473,
            textStateOn = 0x7f030474,
            textStated = 0x7f030475,
            textStyle = 0x7f030476,
            tintAlpha = 0x7f030492,
            tintColor = 0x7f030493;
    }

    public static final class color {
        private color() {}
        public static int
            black = 0x7f050022,
            colorToggleBg = 0x7f05002f,
            colorToggleBgChecked = 0x7f050030,
            colorToggleFg = 0x7f050031,
            colorToggleFgChecked = 0x7f050032,
            transparent = 0x7f0502eb,
            white = 0x7f0502ec;
    }

    public static final class drawable {
        private drawable() {}
        public static int
            circle = 0x7f070082,
            oval = 0x7f0700dd,
            rect1000 = 0x7f0700de,
            rect1000_outline = 0x7f0700df,
            rect12 = 0x7f0700e0,
            rect12_outline = 0x7f0700e1,
            rect16 = 0x7f0700e2,
            rect16_outline = 0x7f0700e3,
            rect20 = 0x7f0700e4,
            rect20_outline = 0x7f0700e5,
            rect24 = 0x7f0700e6,
            rect24_outline = 0x7f0700e7,
            rect32 = 0x7f0700e8,
            rect32_outline = 0x7f0700e9,
            rect8 = 0x7f0700ea,
            rect8_outline = 0x7f0700eb,
            round_check_24 = 0x7f0700ec,
            round_chevron_right_24 = 0x7f0700ed,
            round_close_24 = 0x7f0700ee,
            round_expand_more_24 = 0x7f0700ef,
            toggle_bg = 0x7f0700f1,
            toggle_fg = 0x7f0700f2;
    }

    public static final class id {
        private id() {}
        public static int
            clickable = 0x7f080078,
            margins = 0x7f0800f9,
            paddings = 0x7f080150,
            text = 0x7f0801c6,
            toggle = 0x7f0801dc;
    }

    public static final class layout {
        private layout() {}
        public static int
            toggle = 0x7f0b006c;
    }

    public static final class style {
        private style() {}
        public static int
            AutoText = 0x7f100009,
            Seek = 0x7f10015b,
            Toggle = 0x7f1002e4;
    }

    public static final class styleable {
        private styleable() {}

        public static int[]
            CheckView = { attr.isChecked },
            ClickableConstraintView = { attr.isRectTint, attr.isTintOverChildren, attr.rectTintRadius, attr.tintAlpha, attr.tintColor },
            ClickableLinearView = { attr.isRectTint, attr.isTintOverChildren, attr.rectTintRadius, attr.tintAlpha, attr.tintColor },
            ClickableView = { attr.isRectTint, attr.isTintOverChildren, attr.rectTintRadius, attr.tintAlpha, attr.tintColor },
            EditFieldView = { attr.isDecimal, attr.isInt, attr.isSigned, attr.text },
            Inset = { attr.emulateTop, attr.insetMethod, attr.isAll, attr.isAllIme, attr.isBottom, attr.isBottomIme, attr.isLeft, attr.isRight, attr.isTop, attr.isTopIme },
            InsetConstraint = { attr.emulateTop, attr.insetMethod, attr.isAll, attr.isAllIme, attr.isBottom, attr.isBottomIme, attr.isLeft, attr.isRight, attr.isTop, attr.isTopIme },
            InsetLinear = { attr.emulateTop, attr.insetMethod, attr.isAll, attr.isAllIme, attr.isBottom, attr.isBottomIme, attr.isLeft, attr.isRight, attr.isTop, attr.isTopIme },
            LinkTextView = { attr.linkColor },
            RectProgressBar = { attr.colorBg, attr.colorFg, attr.isRounded, attr.isSmooth, attr.progressPercent, attr.smoothDuration },
            ToggleView = { attr.isChecked, attr.isRectTint, attr.isTintOverChildren, attr.rectTintRadius, attr.text, attr.textColor, attr.textMaxLines, attr.textStateOff, attr.textStateOn, attr.textStated, attr.textStyle, attr.tintAlpha, attr.tintColor };

        public static int CheckView_isChecked = 0;

        public static int ClickableConstraintView_isRectTint = 0;
        public static int ClickableConstraintView_isTintOverChildren = 1;
        public static int ClickableConstraintView_rectTintRadius = 2;
        public static int ClickableConstraintView_tintAlpha = 3;
        public static int ClickableConstraintView_tintColor = 4;

        public static int ClickableLinearView_isRectTint = 0;
        public static int ClickableLinearView_isTintOverChildren = 1;
        public static int ClickableLinearView_rectTintRadius = 2;
        public static int ClickableLinearView_tintAlpha = 3;
        public static int ClickableLinearView_tintColor = 4;

        public static int ClickableView_isRectTint = 0;
        public static int ClickableView_isTintOverChildren = 1;
        public static int ClickableView_rectTintRadius = 2;
        public static int ClickableView_tintAlpha = 3;
        public static int ClickableView_tintColor = 4;

        public static int EditFieldView_isDecimal = 0;
        public static int EditFieldView_isInt = 1;
        public static int EditFieldView_isSigned = 2;
        public static int EditFieldView_text = 3;

        public static int Inset_emulateTop = 0;
        public static int Inset_insetMethod = 1;
        public static int Inset_isAll = 2;
        public static int Inset_isAllIme = 3;
        public static int Inset_isBottom = 4;
        public static int Inset_isBottomIme = 5;
        public static int Inset_isLeft = 6;
        public static int Inset_isRight = 7;
        public static int Inset_isTop = 8;
        public static int Inset_isTopIme = 9;

        public static int InsetConstraint_emulateTop = 0;
        public static int InsetConstraint_insetMethod = 1;
        public static int InsetConstraint_isAll = 2;
        public static int InsetConstraint_isAllIme = 3;
        public static int InsetConstraint_isBottom = 4;
        public static int InsetConstraint_isBottomIme = 5;
        public static int InsetConstraint_isLeft = 6;
        public static int InsetConstraint_isRight = 7;
        public static int InsetConstraint_isTop = 8;
        public static int InsetConstraint_isTopIme = 9;

        public static int InsetLinear_emulateTop = 0;
        public static int InsetLinear_insetMethod = 1;
        public static int InsetLinear_isAll = 2;
        public static int InsetLinear_isAllIme = 3;
        public static int InsetLinear_isBottom = 4;
        public static int InsetLinear_isBottomIme = 5;
        public static int InsetLinear_isLeft = 6;
        public static int InsetLinear_isRight = 7;
        public static int InsetLinear_isTop = 8;
        public static int InsetLinear_isTopIme = 9;

        public static int LinkTextView_linkColor = 0;

        public static int RectProgressBar_colorBg = 0;
        public static int RectProgressBar_colorFg = 1;
        public static int RectProgressBar_isRounded = 2;
        public static int RectProgressBar_isSmooth = 3;
        public static int RectProgressBar_progressPercent = 4;
        public static int RectProgressBar_smoothDuration = 5;

        public static int ToggleView_isChecked = 0;
        public static int ToggleView_isRectTint = 1;
        public static int ToggleView_isTintOverChildren = 2;
        public static int ToggleView_rectTintRadius = 3;
        public static int ToggleView_text = 4;
        public static int ToggleView_textColor = 5;
        public static int ToggleView_textMaxLines = 6;
        public static int ToggleView_textStateOff = 7;
        public static int ToggleView_textStateOn = 8;
        public static int ToggleView_textStated = 9;
        public static int ToggleView_textStyle = 10;
        public static int ToggleView_tintAlpha = 11;
        public static int ToggleView_tintColor = 12;
    }
}
