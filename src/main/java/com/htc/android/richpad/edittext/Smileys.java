/*
 * Holds the smiley tables: a named index for each of 52 smileys, a small drawable for every index,
 * and a large drawable for the first 35. The indices count up from emo_im_basketball = 0, so each
 * constant is the position of its drawable in both arrays. InsertIcons shows sBigIconIds as a grid
 * and returns the chosen position under EXTRA_ICON_POS. getSmileyResource and getBigSmileyResource
 * turn an index back into a drawable resource id.
 */
package com.htc.android.richpad.edittext;

import com.htc.android.richpad.R;

public class Smileys {
	/**
	 * Intent extra key; its value is the int grid position written by InsertIcons.onItemClick.
	 */
	public static final String EXTRA_ICON_POS = "extra_icon_pos";
	/**
	 * Base of the index range. Each later constant adds a fixed offset, so adding a smiley in the
	 * middle means shifting the later offsets and both arrays together.
	 */
	public static final int emo_im_basketball = 0;
	public static final int emo_im_bread = emo_im_basketball+1;
	public static final int emo_im_brush = emo_im_basketball+2;
	public static final int emo_im_butter = emo_im_basketball+3;
	public static final int emo_im_car = emo_im_basketball+4;
	public static final int emo_im_colorball = emo_im_basketball+5;
	public static final int emo_im_cream = emo_im_basketball+6;
	public static final int emo_im_cry = emo_im_basketball+7;
	public static final int emo_im_dic = emo_im_basketball+8;
	public static final int emo_im_drink = emo_im_basketball+9;
	public static final int emo_im_fleer = emo_im_basketball+10;
	public static final int emo_im_flower = emo_im_basketball+11;
	public static final int emo_im_football = emo_im_basketball+12;
	public static final int emo_im_glass = emo_im_basketball+13;
	public static final int emo_im_handset = emo_im_basketball+14;
	public static final int emo_im_hat = emo_im_basketball+15;
	public static final int emo_im_laugh = emo_im_basketball+16;
	public static final int emo_im_light = emo_im_basketball+17;
	public static final int emo_im_love = emo_im_basketball+18;
	public static final int emo_im_music = emo_im_basketball+19;
	public static final int emo_im_neckcloth = emo_im_basketball+20;
	public static final int emo_im_purple = emo_im_basketball+21;
	public static final int emo_im_redbutter = emo_im_basketball+22;
	public static final int emo_im_redhat = emo_im_basketball+23;
	public static final int emo_im_redlove = emo_im_basketball+24;
	public static final int emo_im_ring = emo_im_basketball+25;
	public static final int emo_im_run = emo_im_basketball+26;
	public static final int emo_im_sading = emo_im_basketball+27;
	public static final int emo_im_san = emo_im_basketball+28;
	public static final int emo_im_sea = emo_im_basketball+29;
	public static final int emo_im_smile = emo_im_basketball+30;
	public static final int emo_im_star = emo_im_basketball+31;
	public static final int emo_im_talk = emo_im_basketball+32;
	public static final int emo_im_tea = emo_im_basketball+33;
	public static final int emo_im_yellow = emo_im_basketball+34;
	public static final int emo_im_happy = emo_im_basketball+35;
	public static final int emo_im_sad = emo_im_basketball+36;
	public static final int emo_im_winking = emo_im_basketball+37;
	public static final int emo_im_tongue_out = emo_im_basketball+38;
	public static final int emo_im_surprised = emo_im_basketball+39;
	public static final int emo_im_kissing = emo_im_basketball+40;
	public static final int emo_im_yelling = emo_im_basketball+41;
	public static final int emo_im_cool = emo_im_basketball+42;
	public static final int emo_im_money_mouth = emo_im_basketball+43;
	public static final int emo_im_foot_in_mouth = emo_im_basketball+44;
	public static final int emo_im_embarrassed = emo_im_basketball+45;
	public static final int emo_im_angel = emo_im_basketball+46;
	public static final int emo_im_undecided = emo_im_basketball+47;
	public static final int emo_im_crying = emo_im_basketball+48;
	public static final int emo_im_lips_are_sealed = emo_im_basketball+49;
	public static final int emo_im_laughing = emo_im_basketball+50;
	/**
	 * The last index, 51, so valid indices run from 0 to 51.
	 */
	public static final int emo_im_wtf = emo_im_basketball+51;

	/**
	 * The small drawables, 52 entries in the same order as the constants, so entry k belongs to
	 * the constant with value k. For example, emo_im_cry = 7 picks the eighth entry,
	 * R.drawable.emo_im_cry. Reordering this array without the constants would show the wrong
	 * image for a stored index.
	 */
	public static final int[] sIconIds={
		R.drawable.emo_im_basketball,R.drawable.emo_im_bread,R.drawable.emo_im_brush,
		R.drawable.emo_im_butter,R.drawable.emo_im_car,R.drawable.emo_im_colorball,
		R.drawable.emo_im_cream,R.drawable.emo_im_cry,R.drawable.emo_im_dic,
		R.drawable.emo_im_drink,R.drawable.emo_im_fleer,R.drawable.emo_im_flower,
		R.drawable.emo_im_football,R.drawable.emo_im_glass,R.drawable.emo_im_handset,
		R.drawable.emo_im_hat,R.drawable.emo_im_laugh,R.drawable.emo_im_light,
		R.drawable.emo_im_love,R.drawable.emo_im_music,R.drawable.emo_im_neckcloth,
		R.drawable.emo_im_purple,R.drawable.emo_im_redbutter,R.drawable.emo_im_redhat,
		R.drawable.emo_im_redlove,R.drawable.emo_im_ring,R.drawable.emo_im_run,
		R.drawable.emo_im_sading,R.drawable.emo_im_san,R.drawable.emo_im_sea,
		R.drawable.emo_im_smile,R.drawable.emo_im_star,R.drawable.emo_im_talk,
		R.drawable.emo_im_tea,R.drawable.emo_im_yellow,	R.drawable.emo_im_happy,
		R.drawable.emo_im_sad,R.drawable.emo_im_winking,R.drawable.emo_im_tongue_sticking_out,
		R.drawable.emo_im_surprised,R.drawable.emo_im_kissing,
		R.drawable.emo_im_yelling,R.drawable.emo_im_cool,R.drawable.emo_im_money_mouth,
		R.drawable.emo_im_foot_in_mouth,R.drawable.emo_im_embarrased,R.drawable.emo_im_angel,
		R.drawable.emo_im_undecided,R.drawable.emo_im_crying,R.drawable.emo_im_lips_are_sealed,
		R.drawable.emo_im_laughing, R.drawable.emo_im_wtf
	};

	/**
	 * The large drawables, 35 entries covering emo_im_basketball through emo_im_yellow (indices 0
	 * to 34). The indices from emo_im_happy (35) upward have no large image here. The picker grid
	 * takes its size from this array, so it offers only these 35.
	 */
	public static final int[] sBigIconIds={
		R.drawable.emo_im_basketball_b,R.drawable.emo_im_bread_b,R.drawable.emo_im_brush_b,
		R.drawable.emo_im_butter_b,R.drawable.emo_im_car_b,R.drawable.emo_im_colorball_b,
		R.drawable.emo_im_cream_b,R.drawable.emo_im_cry_b,R.drawable.emo_im_dic_b,
		R.drawable.emo_im_drink_b,R.drawable.emo_im_fleer_b,R.drawable.emo_im_flower_b,
		R.drawable.emo_im_football_b,R.drawable.emo_im_glass_b,R.drawable.emo_im_handset_b,
		R.drawable.emo_im_hat_b,R.drawable.emo_im_laugh_b,R.drawable.emo_im_light_b,
		R.drawable.emo_im_love_b,R.drawable.emo_im_music_b,R.drawable.emo_im_neckcloth_b,
		R.drawable.emo_im_purple_b,R.drawable.emo_im_redbutter_b,R.drawable.emo_im_redhat_b,
		R.drawable.emo_im_redlove_b,R.drawable.emo_im_ring_b,R.drawable.emo_im_run_b,
		R.drawable.emo_im_sading_b,R.drawable.emo_im_san_b,R.drawable.emo_im_sea_b,
		R.drawable.emo_im_smile_b,R.drawable.emo_im_star_b,R.drawable.emo_im_talk_b,
		R.drawable.emo_im_tea_b,R.drawable.emo_im_yellow_b
	};
	/**
	 * Has no bounds check; a which outside 0 to 51 throws ArrayIndexOutOfBoundsException.
	 */
	public static int getSmileyResource(int which) {
		
         return sIconIds[which];
    }
	/**
	 * Valid only for 0 to 34; any larger index throws ArrayIndexOutOfBoundsException, even though
	 * the constants go up to 51.
	 */
	public static int getBigSmileyResource(int which) {
		return sBigIconIds[which];
	}

}
