/*
 * Maps an integer action code to the Chinese prompt shown to the user for that liveness action.
 */
package com.zaltevio.face.utilities.config;

/**
 * 活体检测的类型。
 */
public class FacialActionType {
    private static String TAG = "FacialActionType";

    /**
     * 获取对应动作的文字提示语。
     *
     * @param action 动作类型
     * @return 返回对应动作的文字提示语。
     */
    public static String getActionPrompt(int action) {
        String result = null;

        // Codes 1 to 5 are face-part actions, 51 to 54 are head movements, and 0 is the initial
        // prompt to aim at the frame. Any other code returns null, so callers must handle null. A
        // "\n" splits a prompt over two lines.
        switch (action) {
            case 1:
                result = "张嘴\n";
                break;
            case 2:
                result = "闭嘴\n";
                break;
            case 3:
                result = "闭眼\n随后睁眼";
                break;
            case 4:
                result = "睁眼";
                break;
            case 5:
                result = "皱眉";
                break;
            case 51:
                result = "头缓慢左转\n随后正对屏幕";
                break;
            case 52:
                result = "头缓慢右转\n随后正对屏幕";
                break;
            case 53:
                result = "缓慢抬头\n随后正对屏幕";
                break;
            case 54:
                result = "缓慢低头\n随后正对屏幕";
                break;
            case 0:
                result = "对准取景框, 开始验证";
                break;
            default:
                break;
        }

        return result;
    }
}
