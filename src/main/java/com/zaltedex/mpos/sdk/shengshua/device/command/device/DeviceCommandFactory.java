/*
 * Maps each CommandType to a new device command and binds it to this factory's context and the
 * MPosManager fetched once in the constructor. Every call builds a fresh command object, so no
 * command instance, or its fields, is shared between requests. Before returning, createCommand
 * calls handle(context, posManager) on the command, so callers receive a command already tied to
 * the reader. A type with no case here leaves the result null and handle is not called.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.device;

import android.content.Context;

import com.landicorp.mpos.reader.zaltedex.sync.MPosManager;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;

public class DeviceCommandFactory extends CommandFactory {
    /**
     * Fetched in the constructor through MPosManager.getInstance and passed to every command this
     * factory builds.
     */
    private MPosManager posManager;

    public DeviceCommandFactory(Context context) {
        super(context);
        this.posManager = MPosManager.getInstance(context);
    }

    @Override
    public Command createCommand(CommandType type) {
        // Stays null for any CommandType not listed below; the caller then gets null back.
        Command cmd = null;
        switch (type) {
            case QUERY_DEVICE_INFO:
                cmd = new QueryDeviceInfoCommand();
                break;
            case CALC_MAC:
                cmd = new CalcMacCommand();
                break;
            case SWIP_CARD: // 刷卡
                cmd = new SwipCardCommand();
                break;
            case VALIDATE_MAC:
                cmd = new ValidateMacCommand();
                break;
            case DISPLAY: // 显示
                cmd = new DisplayCommand();
                break;
            case PRINT: // 打印
                // PRINT uses PrintDataCommand, which parses coded lines and can capture an electronic
                // signature; PRINT_CUSTOM uses PrintCommand.
                cmd = new PrintDataCommand();
                break;
            case PRINT_CUSTOM:
                cmd = new PrintCommand();
                break;
            case PLAIN_SWIPING: // 获取明文轨道
                cmd = new PlainSwipingCommand();
                break;
            case OPEN_DEVICE: // 打开设备
                cmd = new OpenDeviceCommand();
                break;
            case SAVE_FILE: // 保存文件
                cmd = new SaveFileCommand();
                break;
            case READ_FILE: // 获取文件
                cmd = new ReadFileCommand();
                break;
            case CLOSE_LINK: // 关闭设备
                cmd = new CloseDeviceCommand();
                break;
            case GET_ELECSIGN: // 电子签名
                cmd = new GetElecSignCommand();
                break;
            case GET_ELECSIGN_ID_LIST:
                cmd = new GetElecSignIdListCommand();
                break;
            case DEL_ELECSIGN:
                cmd = new DelElecSignCommand();
                break;
            case GET_RANDOM_KEY:
                cmd = new GetRandomKeyCommand();
                break;
            case DOWNLOAD_KEY: // 下载密钥
                cmd = new DownloadKeyCommand();
                break;
            case EXCHANGE_DATA: // 下发8583数据给设备
                cmd = new ExchangeDataCommand();
                break;
            case SWITCH_WORK_MODE: // 设置工作模式
                cmd = new SwitchWorkModeCommand();
                break;
            case PROC_IC_ONLINE_RESULT: //IC卡联机之后传递结果
                cmd = new ProcIcOnlineResultCommand();
                break;
            case GET_IC_SCRIPT: //IC卡脚本通知
                cmd = new GetIcScriptCommand();
                break;
            case UPGRADE_FIRMWARE:
                cmd = new FirmwareUpdateCommand();
                break;
            // This type builds only a version query command; the firmware update command is built
            // for UPGRADE_FIRMWARE above.
            case CHECK_ROOM_UPGRADE:
                cmd = new QueryRomVersionCommand();
                break;
            case CANCEL_OPERATE:
                cmd = new CancelCommand();
                break;
            case ENCRYPT_DATA:
                cmd = new EncryptDataCommand();
                break;
            case CLEAR_KEYS: //清除密钥
                cmd = new ClearKeysCommand();
                break;
        }
        // The null check keeps an unmatched type from throwing a NullPointerException here.
        if (cmd != null) {
            cmd.handle(this.context, this.posManager);
        }
        return cmd;
    }
}
