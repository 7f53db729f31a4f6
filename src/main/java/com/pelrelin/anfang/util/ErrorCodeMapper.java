/*
 * Turns an integer result code into the string resource id of the message to show, through one
 * switch that keeps no state. Codes 1 to 36 and 98 are handled, plus selected four- and five-digit
 * codes; -1 has its own message, two codes keep the no_box default, and anything else yields -1.
 */
package com.pelrelin.anfang.util;

import com.pelrelin.anfang.R;

/**
 * 返回code映射到string.
 */
public final class ErrorCodeMapper {

    /**
     * Case order does not affect matching, so codes listed out of numeric order, such as 1014
     * after 20002, still match directly.
     */
    public static int errorCodeToStringRes(int code) {
        // This initial no_box id survives only for 10017 and 19996, since every other case assigns
        // rv and the default overwrites it with -1.
        int rv = R.string.no_box;
        switch (code) {
            // -1 maps to a real message id, unlike unknown codes, which return -1 itself; e.g.
            // errorCodeToStringRes(-1) gives empty_error_info while errorCodeToStringRes(37) gives
            // -1.
            case -1:
                rv = R.string.empty_error_info;
                break;
            // Codes 1 and 18 share the parameter-required message.
            case 1:
                rv = R.string.error_server_parameter_required;
                break;
            case 2:
                rv = R.string.error_server_username_already_used;
                break;
            case 3:
                rv = R.string.error_server_username_not_exist;
                break;
            case 4:
                rv = R.string.error_server_user_id_not_exist;
                break;
            case 5:
                rv = R.string.error_server_not_owner;
                break;
            case 6:
                rv = R.string.error_server_unknown;
                break;
            case 7:
                rv = R.string.error_server_resource_not_exist;
                break;
            case 8:
                rv = R.string.error_server_both_email_phonenumber_empty;
                break;
            case 9:
                rv = R.string.error_server_username_or_password_not_match;
                break;
            case 10:
                rv = R.string.error_server_session_expired;
                break;
            case 11:
                rv = R.string.error_server_mail_resetpassword;
                break;
            case 12:
                rv = R.string.error_server_resource_bind_full;
                break;
            case 13:
                rv = R.string.error_server_resource_already_bind;
                break;
            case 14:
                rv = R.string.error_server_unknown_waring_format;
                break;
            case 15:
                rv = R.string.error_server_unknown_command;
                break;
            case 16:
                rv = R.string.error_server_resource_not_confirmed;
                break;
            case 17:
                rv = R.string.error_server_dateformat;
                break;
            case 18:
                rv = R.string.error_server_parameter_required;
                break;
            case 19:
                rv = R.string.error_server_url_no_user_info;
                break;
            case 20:
                rv = R.string.error_server_resource_offline;
                break;
            case 21:
                rv = R.string.error_server_no_resource;
                break;
            case 22:
                rv = R.string.error_server_send_message;
                break;
            case 23:
                rv = R.string.error_server_response_content;
                break;
            case 24:
                rv = R.string.error_server_response_timeout;
                break;
            case 25:
                rv = R.string.error_server_send_file;
                break;
            case 26:
                rv = R.string.error_server_captcha_validation;
                break;
            case 27:
                rv = R.string.error_server_email_not_verifyed;
                break;
            case 28:
                rv = R.string.error_server_send_mail;
                break;
            case 29:
                rv = R.string.error_server_email_already_verifyed;
                break;
            case 30:
                rv = R.string.error_server_key_invalid;
                break;
            case 31:
                rv = R.string.error_server_resource_not_owner;
                break;
            case 32:
                rv = R.string.error_server_share_not_exist;
                break;
            case 33:
                rv = R.string.error_server_share_not_owner;
                break;
            case 34:
                rv = R.string.error_server_resource_name_too_long;
                break;
            case 35:
                rv = R.string.error_server_resource_jid_not_match;
                break;
            case 36:
                rv = R.string.error_server_reg_pc_client_serial_no_faild;
                break;
            // 98 is the only code between 37 and 1002 that has a message.
            case 98:
                rv = R.string.alt_responce_timeout;
                break;
            // 1003, 1007, 1008 and 1023 map to the err_box messages; 1014, listed further down,
            // maps to the camera-closed tip.
            case 1003:
                rv = R.string.err_box_not_exist;
                break;
            case 1007:
                rv = R.string.err_box_not_enough_space;
                break;
            case 1008:
                rv = R.string.err_box_not_read_only;
                break;
            case 1023:
                rv = R.string.err_box_not_exist_disks;
                break;
            // 10014 and the 100xx codes further down cover camera-offline, exception, network and
            // deletion messages; 20002 and 19998 have their own tips.
            case 10014:
                rv = R.string.camera_is_offline_tips;
                break;
            case 10017:
            case 19996:
                // 保留默认的 no_box 提示
                break;
            case 20002:
                rv = R.string.login_check_penetrate_failed;
                break;
            case 1014:
                rv = R.string.camera_is_close_tips;
                break;
            case 19998:
                rv = R.string.box_offline_tips;
                break;
            case 10001:
                rv = R.string.err_exception;
                break;
            case 10015:
                rv = R.string.network_not_available;
                break;
            case 10016:
                rv = R.string.delete_file_fail_msg;
                break;
            // Any code not listed, including 0 and 37, returns -1; callers must check for -1
            // before passing the result to getString or another resource lookup.
            default:
                rv = -1;
                break;
        }

        return rv;
    }
}
