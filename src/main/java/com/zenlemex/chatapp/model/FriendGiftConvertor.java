/*
 * Turns a FriendGiftModel broadcast into a styled SpannableStringBuilder for display: convert
 * picks a builder from broadType and showType, and each builder creates colored SpannableString
 * pieces and appends them to one builder in a fixed order. Sender nicknames pass through
 * initLongName for shortening. In most builders they also carry a ClickableSpan that posts a
 * UserNameClickEvent on the EventBus. A VIP badge follows the nickname when isHaveVipLogo returns
 * true. That method stores the badge in the static sVip as a side effect, so it has to run
 * directly before sVip is appended. Images come from ImageSpanUtils with the caller's
 * DrawableTarget, and the family room name link navigates through toFamilyOrFamilySquareActivity.
 */
package com.zenlemex.chatapp.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.CalridexApp;
import com.lormedex.calridex.R;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.ImageSpanUtils;
import com.gj.rong.room.RoomChatActivity;
import com.zenlemex.chatapp.event.UserNameClickEvent;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AppUtils;

/**
 * Every member is static, and sVip is the only state kept between calls.
 */
public class FriendGiftConvertor {

  /**
   * Holds the badge span built by the latest isHaveVipLogo call. Levels 1 to 4 overwrite it, and
   * any other level leaves it unchanged. For that reason it is read only right after a call that
   * returned true.
   */
  private static SpannableString sVip;

  /**
   * Returns sb holding the styled message, or an empty builder rather than null for an unknown
   * broadType or showType. Example: broadType 1 with showType 4 runs convertSocialGift with
   * color_ffe105a1. broadType 4 ignores showType and builds the family envelope text.
   */
  public static SpannableStringBuilder convert(FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    switch (friendGiftModel.broadType) {
      case 1:
        // Within broadType 1, showType 1 and 4 share convertSocialGift and differ only in the
        // highlight color passed in; showType 3 and any other value fall through to default.
        switch (friendGiftModel.showType) {
          case 1:
            convertSocialGift(friendGiftModel, customDrawableTarget, sb, AppUtils.getColor(R.color.color_5564ff));
            return sb;
          case 2:
            convertLuckyBoxGift(friendGiftModel, customDrawableTarget, sb);
            return sb;
          case 4:
            convertSocialGift(friendGiftModel, customDrawableTarget, sb, AppUtils.getColor(R.color.color_ffe105a1));
            return sb;
          case 5:
            convertKingSuiteGift(friendGiftModel, customDrawableTarget, sb);
            return sb;
          default:
            return sb;
        }

      case 4:
        convertFamilyEnvelopeGift(friendGiftModel, customDrawableTarget, sb, AppUtils.getColor(R.color.color_5564ff));
        return sb;
      default:
        return sb;
    }
  }


  /**
   * 直播间宝箱礼物
   */
  private static void convertBoxGift(FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget, SpannableStringBuilder sb) {
    //用户名
    SpannableString zhubo_nickname = new SpannableString(friendGiftModel.uNickname);
    // Uses uNickname in full, without initLongName and without a click span. uNickname and
    // tNickname must be non-null because their lengths bound the spans.
    zhubo_nickname.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, friendGiftModel.uNickname.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    String temp = "在";
    SpannableString name2 = new SpannableString(temp);
    name2.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_a53107)), 0, temp.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString zhubo_nickname1 = new SpannableString(friendGiftModel.tNickname);
    zhubo_nickname1.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, friendGiftModel.tNickname.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString name3 = new SpannableString("的");
    name3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_a53107)), 0, name3.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString liveroom_string = new SpannableString("直播间");
    liveroom_string.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ee45ff)), 0, liveroom_string.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    // The phrase gets both a color span and an UnderlineSpan but no ClickableSpan, so it is styled
    // like a link without reacting to taps.
    liveroom_string.setSpan(new UnderlineSpan(), 0, liveroom_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    String message = "派发了" + friendGiftModel.num + "个宝箱，快来抢礼物和座驾吧！";
    SpannableString name6 = new SpannableString(message);
    name6.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.a_text_color_a53107)), 0, message.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // The append order sets the reading order: sender, optional badge, connective, host nickname,
    // possessive, room word, then the count message. isHaveVipLogo is called right here because it
    // is what fills sVip.
    sb.append(zhubo_nickname);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(name2);
    sb.append(zhubo_nickname1);
    sb.append(name3);
    sb.append(liveroom_string);
    sb.append(name6);
  }


  /**
   * 直播间社群礼物
   */
  private static void convertSocialGift(final FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget, SpannableStringBuilder sb,
                                        final int color) {
    //用户名
    SpannableString zhubo_nickname2 = new SpannableString(initLongName(friendGiftModel.uNickname, friendGiftModel.roomId, false, false));
    // The nickname is shortened only when roomId is nonzero, since isLuck and isKingGift are
    // false. For example, "ABCDEFG" in room 12 becomes "ABCDE...". The span covers the shortened
    // length.
    zhubo_nickname2.setSpan(new ForegroundColorSpan(color), 0, zhubo_nickname2.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    // linkColor is set to the same color as the ForegroundColorSpan before super runs, because
    // ClickableSpan.updateDrawState paints the text with linkColor. This keeps the nickname one
    // color whichever span is applied last. MyURLSpan then removes the underline.
    zhubo_nickname2.setSpan(new MyURLSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        ds.linkColor = color;
        super.updateDrawState(ds);
      }

      @Override
      public void onClick(View widget) {
        // Only posts the sender uid on the default EventBus; the subscriber to UserNameClickEvent
        // decides what a tap does.
        EventBus.getDefault().post(new UserNameClickEvent(friendGiftModel.uid));
      }
    }, 0, zhubo_nickname2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // A roomId of 0 or a null roomName selects the direct wording, and any other case selects the
    // in-room wording. The same test picks the count text below, so the two pieces always agree.
    SpannableString name = new SpannableString((friendGiftModel.roomId == 0 || friendGiftModel.roomName == null) ? "赠送" : "在");
    name.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, name.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // Example: num 3 gives "3个" in the direct form and "聊天室送了3个" in the room form.
    String num = friendGiftModel.roomId == 0 || friendGiftModel.roomName == null ? friendGiftModel.num + "个" : "聊天室送了" + friendGiftModel.num + "个";
    SpannableString num_nickname2 = new SpannableString(num);
    num_nickname2.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, num.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString gift_nickname2 = new SpannableString(friendGiftModel.giftName);
    gift_nickname2.setSpan(new ForegroundColorSpan(color), 0, friendGiftModel.giftName.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    // Gift image from the img URL at 25dp square, requested from ImageSpanUtils against the
    // caller's DrawableTarget.
    SpannableString iv = ImageSpanUtils.getUrlImageSpan(BaseApp.appContext, friendGiftModel.img, AppUtils.dpToPx(25), AppUtils.dpToPx(25), customDrawableTarget);

    // The value pieces start as empty strings so the append sequence below never changes. When the
    // model says not to show the value, appending them adds no characters.
    SpannableString value_string = new SpannableString("");
    SpannableString num_value2 = new SpannableString("");
    SpannableString value_string1 = new SpannableString("");

    if (friendGiftModel.ifNeedToShowGiftValue()) {
      value_string = new SpannableString("（价值");
      value_string.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);

      // totalCoin is concatenated as is, so 520 becomes "520钻石". Only this part takes the
      // highlight color, and the brackets stay in a_text_color_333333.
      String num_value = friendGiftModel.totalCoin + "钻石";
      num_value2 = new SpannableString(num_value);
      num_value2.setSpan(new ForegroundColorSpan(color), 0, num_value.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
      value_string1 = new SpannableString("）");
      value_string1.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string1.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    String dns = "，速速围观";
    SpannableString dns2 = new SpannableString(dns);
    dns2.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, dns.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // Appends the same 20dp emoji drawable three times, each requested with its own index 1, 2 or
    // 3.
    SpannableString iv4 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 1, customDrawableTarget);
    SpannableString iv44 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 2, customDrawableTarget);
    SpannableString iv444 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 3, customDrawableTarget);

    // The result reads: nickname, optional badge, connective, count, gift name, gift image,
    // optional bracketed value, closing phrase, and the three emoji.
    sb.append(zhubo_nickname2);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(name);
    sb.append(num_nickname2);
    sb.append(gift_nickname2);
    sb.append(iv);
    sb.append(value_string);
    sb.append(num_value2);
    sb.append(value_string1);
    sb.append(dns2);
    sb.append(iv4);
    sb.append(iv44);
    sb.append(iv444);

  }

  private static void convertFamilyEnvelopeGift(final FriendGiftModel friendGiftModel,
                                                ImageSpanUtils.DrawableTarget customDrawableTarget,
                                                SpannableStringBuilder sb,
                                                final int color) {
    //用户名
    SpannableString zhubo_nickname2 =
            new SpannableString(
                    initLongName(friendGiftModel.uNickname,
                            friendGiftModel.roomId,
                            false,
                            false));
    // Nickname handling matches convertSocialGift. The name is cut to five characters plus "..."
    // when roomId is nonzero, drawn in the given color, and linked to a UserNameClickEvent.
    zhubo_nickname2.setSpan(new ForegroundColorSpan(color),
            0,
            zhubo_nickname2.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    zhubo_nickname2.setSpan(new MyURLSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        ds.linkColor = color;
        super.updateDrawState(ds);
      }

      @Override
      public void onClick(View widget) {
        EventBus.getDefault().post(new UserNameClickEvent(friendGiftModel.uid));
      }
    },
            0,
            zhubo_nickname2.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Always uses the in-room connective; this builder does not test roomId or roomName.
    SpannableString name =
            new SpannableString("在");
    name.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)),
            0,
            name.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString roomName = new SpannableString(friendGiftModel.roomName);
    roomName.setSpan(new ForegroundColorSpan(color), 0, roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The room name becomes a link. super applies the paint's linkColor and MyURLSpan's underline
    // removal, then the underline is switched back on. A tap goes through
    // toFamilyOrFamilySquareActivity with roomId.
    roomName.setSpan(new MyURLSpan() {

      @Override
      public void onClick(View widget) {
        toFamilyOrFamilySquareActivity(friendGiftModel.roomId);
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
      }
    }, 0, roomName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    String num = "聊天室发" + friendGiftModel.totalCoin + "钻石";

    SpannableString num_nickname2 = new SpannableString(num);
    // The color span starts at index 4, just past the four-character prefix "聊天室发", so only the
    // amount and unit are highlighted. Example: totalCoin 200 gives "聊天室发200钻石", with "200钻石" in
    // color.
    num_nickname2.setSpan(new ForegroundColorSpan(color), 4, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString tip = new SpannableString("红包啦，快去围观吧！");
    // Same literal as the tip, so its length makes the span cover the whole tip.
    String temp = "红包啦，快去围观吧！";
    tip.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, temp.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // The result reads: nickname, optional badge, connective, linked room name, amount, closing
    // tip. No gift image or emoji are added.
    sb.append(zhubo_nickname2);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(name);
    sb.append(roomName);
    sb.append(num_nickname2);
    sb.append(tip);

  }

  /**
   * 直播间幸运宝箱
   */
  private static void convertLuckyBoxGift(final FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget, SpannableStringBuilder sb) {
    //用户名
    SpannableString zhubo_nickname3 = new SpannableString(initLongName(friendGiftModel.uNickname, friendGiftModel.roomId, true, false));
    // isLuck is true, so the nickname is cut to five characters plus "..." even when roomId is 0.
    zhubo_nickname3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, zhubo_nickname3.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    // This span does not override updateDrawState, so it draws with whatever linkColor the
    // TextPaint carries, next to the color_5564ff ForegroundColorSpan above. MyURLSpan still
    // removes the underline.
    zhubo_nickname3.setSpan(new MyURLSpan() {
      @Override
      public void onClick(View widget) {
        EventBus.getDefault().post(new UserNameClickEvent(friendGiftModel.uid));
      }
    }, 0, zhubo_nickname3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    String temp = friendGiftModel.roomId == 0 || friendGiftModel.roomName == null ? "赠送" : "在";
    SpannableString name1 = new SpannableString(temp);
    name1.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, temp.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // Example: num 2 in the direct form gives "2个盲盒，爆出". The giftName and its image are appended
    // right after it.
    String num = friendGiftModel.roomId == 0 || friendGiftModel.roomName == null ? friendGiftModel.num + "个盲盒，爆出" : "聊天室送了" + friendGiftModel.num + "个盲盒，爆出";
    SpannableString num_nickname3 = new SpannableString(num);
    num_nickname3.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, num.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString luck_nickname3 = new SpannableString(friendGiftModel.giftName);
    luck_nickname3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, luck_nickname3.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString iv = ImageSpanUtils.getUrlImageSpan(BaseApp.appContext, friendGiftModel.img, AppUtils.dpToPx(25), AppUtils.dpToPx(25), customDrawableTarget);

    SpannableString value_string = new SpannableString("");
    SpannableString num_value3 = new SpannableString("");
    SpannableString value_string1 = new SpannableString("");

    // Same optional bracketed value as convertSocialGift, with the amount in color_5564ff.
    if (friendGiftModel.ifNeedToShowGiftValue()) {
      value_string = new SpannableString("（价值");
      value_string.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);

      String num_value = friendGiftModel.totalCoin + "钻石";
      num_value3 = new SpannableString(num_value);
      num_value3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, num_value.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
      value_string1 = new SpannableString("）");
      value_string1.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string1.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    String dns = "，速速围观";
    SpannableString dns3 = new SpannableString(dns);
    dns3.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, dns.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString iv4 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 1, customDrawableTarget);
    SpannableString iv44 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 2, customDrawableTarget);
    SpannableString iv444 = ImageSpanUtils.getIndexedDrawableSpan(BaseApp.appContext, R.drawable.rc_emoji_1f44d, AppUtils.dpToPx(20), AppUtils.dpToPx(20), 3, customDrawableTarget);

    // Appends in the same order as convertSocialGift, so the two messages differ only in wording
    // and colors.
    sb.append(zhubo_nickname3);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(name1);
    sb.append(num_nickname3);
    sb.append(luck_nickname3);
    sb.append(iv);
    sb.append(value_string);
    sb.append(num_value3);
    sb.append(value_string1);
    sb.append(dns3);
    sb.append(iv4);
    sb.append(iv44);
    sb.append(iv444);
  }


  /**
   * 直播间礼物
   */
  private static void convertLiveGift(FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget, SpannableStringBuilder sb) {
    //用户名
    SpannableString zhubo_nickname = new SpannableString(friendGiftModel.uNickname);
    // Like convertBoxGift, uses uNickname and tNickname untruncated and without click spans, and
    // both must be non-null.
    zhubo_nickname.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, friendGiftModel.uNickname.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    String temp = "在";
    SpannableString name2 = new SpannableString(temp);
    name2.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, temp.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString zhubo_nickname1 = new SpannableString(friendGiftModel.tNickname);
    zhubo_nickname1.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, friendGiftModel.tNickname.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString name3 = new SpannableString("的");
    name3.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, name3.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString liveroom_string = new SpannableString("直播间");
    liveroom_string.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ee45ff)), 0, liveroom_string.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    liveroom_string.setSpan(new UnderlineSpan(), 0, liveroom_string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Count part only; giftName and its image are appended right after it.
    String message = "送了" + friendGiftModel.num + "个";
    SpannableString name6 = new SpannableString(message);
    name6.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, message.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString name0 = new SpannableString(friendGiftModel.giftName);
    name0.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, friendGiftModel.giftName.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString iv = ImageSpanUtils.getUrlImageSpan(BaseApp.appContext, friendGiftModel.img, AppUtils.dpToPx(25), AppUtils.dpToPx(25), customDrawableTarget);
    // This builder appends the fixed part first and adds the value pieces only inside the branch
    // below, so it needs no empty placeholders.
    sb.append(zhubo_nickname);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(name2);
    sb.append(zhubo_nickname1);
    sb.append(name3);
    sb.append(liveroom_string);
    sb.append(name6);
    sb.append(name0);
    sb.append(iv);

    if (friendGiftModel.ifNeedToShowGiftValue()) {
      SpannableString value_string = new SpannableString("（价值");
      value_string.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);

      String num_value = friendGiftModel.totalCoin + "钻石";
      SpannableString num_value3 = new SpannableString(num_value);
      num_value3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_5564ff)), 0, num_value.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableString value_string1 = new SpannableString("）\ufe0f");
      value_string1.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, value_string1.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
      sb.append(value_string);
      sb.append(num_value3);
      sb.append(value_string1);

    }

    // The span end is taken from an identical copy of the literal, so it matches dns3's length.
    // Editing one literal without the other either makes setSpan throw when the end passes the
    // text length, or leaves the tail uncolored.
    SpannableString dns3 = new SpannableString("，霸气侧漏\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f");
    dns3.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, "，霸气侧漏\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f\u2764\ufe0f".length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    sb.append(dns3);
  }


  /**
   * 帝王礼物
   */
  private static void convertKingSuiteGift(final FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget, SpannableStringBuilder
          sb) {
    //用户名
    SpannableString zhubo_nickname = new SpannableString(initLongName(friendGiftModel.uNickname, friendGiftModel.roomId, false, true));
    // isKingGift is true, so with a nonzero roomId the nickname keeps four characters, and
    // "ABCDEF" becomes "ABCD...". With roomId 0 it stays whole.
    zhubo_nickname.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ffcc2121)), 0, zhubo_nickname.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    // linkColor gets the same color_ffcc2121 as the ForegroundColorSpan before super runs, so the
    // nickname keeps that color whichever span is applied last.
    zhubo_nickname.setSpan(new MyURLSpan() {
      @Override
      public void onClick(View widget) {
        EventBus.getDefault().post(new UserNameClickEvent(friendGiftModel.uid));
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        ds.linkColor = AppUtils.getColor(R.color.color_ffcc2121);
        super.updateDrawState(ds);
      }
    }, 0, zhubo_nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // The roomId / roomName test from convertSocialGift picks between direct and in-room wording
    // for this piece and the next.
    SpannableString zhubo_nickname1 = new SpannableString((friendGiftModel.roomId == 0 || friendGiftModel.roomName == null) ? "赠送" :
            "在");
    zhubo_nickname1.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, zhubo_nickname1.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString name2 = new SpannableString((friendGiftModel.roomId == 0 || friendGiftModel.roomName == null) ? friendGiftModel
            .num + "个帝王礼物" : "聊天室送了" + friendGiftModel.num + "个帝王礼物");
    name2.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, name2.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    SpannableString name3 = new SpannableString(friendGiftModel.giftName);
    name3.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ffcc2121)), 0, friendGiftModel.giftName.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString iv1 = ImageSpanUtils.getUrlImageSpan(BaseApp.appContext, friendGiftModel.img, AppUtils.dpToPx(25), AppUtils.dpToPx(25), customDrawableTarget);

    SpannableString name4 = new SpannableString("");
    SpannableString name5 = new SpannableString("");
    SpannableString name6 = new SpannableString("");
    // The value pieces stay empty unless ifNeedToShowGiftValue returns true, so the appends at the
    // end need no branch.
    if (friendGiftModel.ifNeedToShowGiftValue()) {
      name4 = new SpannableString("（价值");
      name4.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, name4.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);

      String num_nickname2 = friendGiftModel.totalCoin + "钻石";

      name5 = new SpannableString(num_nickname2);
      name5.setSpan(new ForegroundColorSpan(AppUtils.getColor(R.color.color_ffcc2121)), 0, num_nickname2.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
      name6 = new SpannableString("）");
      name6.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, name6.length(), Spannable
              .SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    SpannableString tv = new SpannableString("，霸气侧漏！\ufe0f");
    tv.setSpan(new ForegroundColorSpan(AppUtils.getColor(com.chunlian.jiaoyou.R.color.a_text_color_333333)), 0, tv.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

    // Ends with the closing phrase and adds no emoji images, unlike the social and lucky box
    // messages.
    sb.append(zhubo_nickname);
    if (isHaveVipLogo(friendGiftModel, customDrawableTarget))
      sb.append(sVip);
    sb.append(zhubo_nickname1);
    sb.append(name2);
    sb.append(name3);
    sb.append(iv1);
    sb.append(name4);
    sb.append(name5);
    sb.append(name6);
    sb.append(tv);
  }


  /**
   * 判断是否有Vip标识
   */
  private static boolean isHaveVipLogo(FriendGiftModel friendGiftModel, ImageSpanUtils.DrawableTarget customDrawableTarget) {
    // The badge size is fixed at 40 by 13 dp. vipLevel 1 and 4 both take the month icon, 2 the
    // season icon and 3 the year icon. Any other level returns false and leaves sVip as it was.
    int logoWidth = AppUtils.dpToPx(40);
    int logoHeight = AppUtils.dpToPx(13);
    switch (friendGiftModel.vipLevel) {
      case 1:
        sVip = ImageSpanUtils.getDrawableSpan(BaseApp.appContext, R.drawable.icon_vip_month, logoWidth, logoHeight, customDrawableTarget);
        return true;
      case 2:
        sVip = ImageSpanUtils.getDrawableSpan(BaseApp.appContext, R.drawable.icon_vip_season, logoWidth, logoHeight, customDrawableTarget);
        return true;
      case 3:
        sVip = ImageSpanUtils.getDrawableSpan(BaseApp.appContext, R.drawable.icon_vip_year, logoWidth, logoHeight, customDrawableTarget);
        return true;
      case 4:
        sVip = ImageSpanUtils.getDrawableSpan(BaseApp.appContext, R.drawable.icon_vip_month, logoWidth, logoHeight, customDrawableTarget);
        return true;
    }
    return false;
  }

  private static String initLongName(String name, Long roomId, boolean isLuck, boolean isKingGift) {
    // Shortening applies when roomId is nonzero or isLuck is set. It keeps 4 characters for king
    // gifts and 5 otherwise, then adds "...". Example: "ABCDEF" with roomId 0 and isLuck false
    // stays whole, and with roomId 8 it becomes "ABCDE...". The comparison unboxes roomId, so
    // roomId and name must be non-null. Lengths count UTF-16 units.
    if (roomId != 0 || isLuck) {
      if (isKingGift) {
        if (name.length() > 4) {
          name = name.substring(0, 4) + "...";
        }
      } else {
        if (name.length() > 5) {
          name = name.substring(0, 5) + "...";
        }
      }
    }
    return name;
  }

  /**
   * Shortens to 3 characters when isKingGift is set and to 5 otherwise, so "ABCDEF" becomes
   * "ABC..." or "ABCDE...". The name must be non-null.
   */
  private static String initLongRoomName(String name, boolean isKingGift) {
    // No room test here: the length rule always applies.
    if (isKingGift) {
      if (name.length() > 3) {
        name = name.substring(0, 3) + "...";
      }
    } else {
      if (name.length() > 5) {
        name = name.substring(0, 5) + "...";
      }
    }
    return name;
  }

  /**
   * Subclasses supply onClick. linkColor is set to color_ee45ff before super so ClickableSpan's
   * default uses it for the text, and the underline stays on.
   */
  public abstract static class LiveRoomUrlSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
      ds.linkColor = AppUtils.getColor(R.color.color_ee45ff);
      super.updateDrawState(ds);
      ds.setUnderlineText(true);
    }
  }

  /**
   * Keeps ClickableSpan's link coloring but turns the underline off after super, since super
   * switches it on. Subclasses wanting their own color set ds.linkColor before calling this, and
   * those wanting an underline turn it back on afterwards.
   */
  public abstract static class MyURLSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setUnderlineText(false);
    }
  }


  private static void toFamilyOrFamilySquareActivity(Long roomId) {
    // Returns without navigating whenever AppUtils.isFastClick reports true.
    if (AppUtils.isFastClick()) {
      return;
    }
    // A roomId above 10000 opens the family detail route through ARouter, passing the id as the
    // FID_KEY string. 10000 and below open the room chat instead. Example: 10001 goes to the
    // family page, and 10000 goes to room chat.
    if (roomId > 10000L) {
      ARouter.getInstance().build("/chat/FamilyDetailActivity").withString("FID_KEY", String.valueOf(roomId)).navigation();
    } else {
      // The current activity reference is cast to FragmentActivity, so when the tap happens it
      // must hold a live FragmentActivity.
      RoomChatActivity.startRoomChat((FragmentActivity) CalridexApp.getCurrentActivityRef().get(), String.valueOf(roomId));
    }
  }
}
