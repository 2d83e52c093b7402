/*
 * Re-exports view ids from the app's generated R class under a nested Id class, so code can reach
 * them through ResourceIds.Id without importing that R. Both classes have private constructors and
 * only hold constants.
 */
package com.zenlemex.chatapp;

import com.chunlian.jiaoyou.R;

/** View ids some screens look up under these names; each is the generated R.id value. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Id {
        private Id() {
        }

        /**
         * Each constant copies the R.id value of the same name, so renaming or removing one of
         * these ids in the layouts breaks compilation here rather than failing at runtime.
         */
        public static final int rlBack = R.id.rlBack;
        public static final int btnDeleteAccount = R.id.btnDeleteAccount;
        public static final int tvTitle = R.id.tvTitle;
        public static final int tvDesContent = R.id.tvDesContent;
        public static final int svgaVoice = R.id.svgaVoice;
        public static final int ivVoice = R.id.ivVoice;
        public static final int ivFamilyLogo = R.id.ivFamilyLogo;
        public static final int tvFamilyName = R.id.tvFamilyName;
        public static final int tvFamilyContribute = R.id.tvFamilyContribute;
        public static final int ivFamilyBadge = R.id.ivFamilyBadge;
        public static final int tvFamilyMemCount = R.id.tvFamilyMemCount;
        public static final int tvFamilyDeclaration = R.id.tvFamilyDeclaration;
        public static final int tvFamilyJoin = R.id.tvFamilyJoin;
        public static final int ivVisitorLabel = R.id.ivVisitorLabel;
        public static final int ivFamilyFrame = R.id.ivFamilyFrame;
        public static final int ivFamilyMedal = R.id.ivFamilyMedal;
        public static final int rlChatting = R.id.rlChatting;
    }
}
