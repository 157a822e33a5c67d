/*
 * Holds a fixed table of named int values, read as static fields of one nested class. All 88
 * entries are distinct and together fill one unbroken run of consecutive integers. Source order
 * departs from numeric order in several places, so the next free value has to be found by scanning
 * the whole table rather than reading the last line.
 */
package com.zaltedex.mpos.sdk.shengshua;

/**
 * Declared final and holds only static members, so it is never instantiated or extended for its
 * data.
 */
public final class ResourceIds {

    /**
     * The fields are public static but not final: any code can reassign them at runtime and every
     * later read sees the new value. Because they are not compile-time constants, they cannot be
     * used as case labels in a switch.
     */
    public final static class StringIds {
        public static int device_setting_title = 2131165188;
        /**
         * dialog_title holds the lowest value in the table even though it is listed second;
         * device_setting_title, listed first, sits four above it.
         */
        public static int dialog_title = 2131165184;
        /**
         * ok is listed in the first group but numerically falls between
         * please_input_payer_invalid_phoneNum and transaction_is_busy.
         */
        public static int ok = 2131165218;
        public static int negative_button = 2131165186;
        public static int positive_button = 2131165185;
        public static int next_step = 2131165187;

        public static int device_I = 2131165189;
        public static int device_II = 2131165190;
        public static int device_III = 2131165191;
        public static int device_audio = 2131165193;
        public static int device_bluetooth = 2131165194;
        /**
         * device_unknown is listed after device_bluetooth but numerically sits between device_III
         * and device_audio.
         */
        public static int device_unknown = 2131165192;
        public static int device_bluetooth_open_device = 2131165195;

        public static int device_detect_ing = 2131165196;
        public static int device_link_ing = 2131165197;
        public static int device_not_detected = 2131165198;

        public static int device_setting_ok = 2131165199;
        public static int device_setting_communication = 2131165200;
        public static int device_prompt_open_device = 2131165201;
        public static int loading_post = 2131165202;
        public static int device_link_mode_null = 2131165203;
        public static int device_secret_key_download_ing = 2131165204;

        public static int qr_code_input = 2131165205;
        public static int mannual_input = 2131165206;
        /**
         * The coupon-input names run out of order: numerically input_coupon_id_title comes first,
         * then sdk_invalid_coupon, then input_coupon_id.
         */
        public static int input_coupon_id = 2131165209;
        public static int input_coupon_id_title = 2131165207;
        public static int sdk_invalid_coupon = 2131165208;
        public static int coupon_amount = 2131165210;
        public static int use_coupon = 2131165211;
        public static int input_coupon_hint = 2131165212;
        public static int coupon_consume_detail = 2131165213;
        public static int invalid_discount_amount = 2131165214;
        public static int invalid_transaction_request = 2131165215;
        public static int coupon_sn_is_wrong = 2131165216;
        public static int please_input_payer_invalid_phoneNum = 2131165217;

        public static int transaction_is_busy = 2131165219;
        public static int posp_swipe = 2131165220;
        public static int posp_swipe_timeout = 2131165221;
        public static int posp_checkTerminal = 2131165222;
        public static int continue_trans = 2131165223;
        public static int trans_succeed = 2131165224;
        public static int trans_failed = 2131165225;
        public static int consume = 2131165227;
        public static int refund = 2131165228;
        public static int revocation = 2131165229;
        /**
         * encrypt_pin_failed is listed after revocation, yet its value comes just before consume.
         */
        public static int encrypt_pin_failed = 2131165226;
        public static int reversal_failed = 2131165230;
        public static int reversal_succeed = 2131165231;
        public static int check_reversal = 2131165232;
        public static int print = 2131165233;
        public static int printing = 2131165234;
        public static int print_again = 2131165235;
        public static int print_succeed = 2131165236;
        public static int print_failed = 2131165237;
        public static int print_reprint = 2131165238;
        public static int print_transaction_or_reprint = 2131165239;
        public static int trace_no = 2131165240;
        public static int terminal_no = 2131165241;
        public static int batch_no = 2131165242;

        public static int sign_trans = 2131165243;
        public static int sign_file_save_failed = 2131165244;
        public static int sign_upload_ing = 2131165245;
        public static int pls_sign = 2131165246;

        public static int send_sms_code_3 = 2131165247;
        public static int send_sms_code_4 = 2131165248;
        public static int passthrough_continue = 2131165249;
        public static int passthrough_what = 2131165250;
        public static int passthrough_back = 2131165251;
        public static int passthrough_back_reader = 2131165252;
        public static int passthrough_back_reader_tip = 2131165253;
        public static int passthrough_tip = 2131165254;
        public static int passthrough_switch_pos_ing = 2131165255;
        public static int passthrough_switch_pos_exit = 2131165256;
        public static int passthrough_switch_pos_ok = 2131165257;
        public static int passthrough_switch_pos_err = 2131165258;
        public static int passthrough_switch_pos_name = 2131165259;
        public static int passthrough_switch_pos_disable = 2131165260;
        public static int passthrough_switch_pos_tip = 2131165261;
        public static int passthrough_exchg_recv_err = 2131165262;
        public static int passthrough_exchg_posp_send_ing = 2131165263;
        public static int passthrough_exchg_posp_send_err = 2131165264;
        public static int passthrough_exchg_ok = 2131165265;
        public static int scan_coupon = 2131165266;
        public static int scan_pay = 2131165267;
        public static int invalidate_scan_code = 2131165268;
        public static int sign_scan_hint = 2131165269;
        public static int invalidate_sign_scan_code = 2131165270;
        /**
         * sign_scan_title holds the highest value in the table.
         */
        public static int sign_scan_title = 2131165271;
    }
}
