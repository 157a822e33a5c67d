/*
 * Turns a command type into the reader-specific DeviceCommand that handles it. Each call builds a
 * new instance and, before returning it, initialises it with the Android context held by the base
 * factory and the DeviceCommunicator passed in here. All commands made by one factory therefore
 * share that communicator. Types with no case here come back as null.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.common;

import android.content.Context;

import com.zaltedex.mpos.communication.base.DeviceCommunicator;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;

/**
 * 指令 工厂类
 *
 */
public class CommandFactory extends com.zaltedex.mpos.sdk.core.java.command.CommandFactory {

    /**
     * Handed to every command built by this factory through init; it is never replaced after
     * construction.
     */
    private DeviceCommunicator communicator;

    public CommandFactory(Context context, DeviceCommunicator communicator) {
        super(context);
        this.communicator = communicator;
    }

    //根据类型 创建接口的实现类
    @Override
    public Command createCommand(CommandType p_type) {
        DeviceCommand command = null;

        // A null type makes this enum switch throw NullPointerException before any command is
        // built.
        switch (p_type) {
            case QUERY_DEVICE_INFO:        //查询设备信息
                command = new QueryDeviceCommand();
                break;
            case CALC_MAC:        //计算MAC
                command = new CalcMacCommand();
                break;
            case SWIP_CARD:        //刷卡
                command = new SwipeGetPinCommand();
                break;
            case VALIDATE_MAC:        //校验MAC
                command = new ValidateMacCommand();
                break;

            case DISPLAY:        //显示
                command = new DisplayCommand();
                break;
            case PRINT:        //打印数据
                command = new PrintDataCommand();
                break;
            case PRINT_CUSTOM:
                command = new PrintCustomCommand();
                break;
            case PLAIN_SWIPING:        //获取PAN
                command = new GetPanCommand();
                break;
            case OPEN_DEVICE:        //连接设备
                command = new OpenDeviceCommand();
                break;
            // Saving and reading files go to the generic ExecuteCommand and ReadCommand.
            case SAVE_FILE:        //保存文件
                command = new ExecuteCommand();
                break;
            case READ_FILE:        //读取文件
                command = new ReadCommand();
                break;

            case CLOSE_LINK:      //关闭设备
                command = new CloseDeviceCommand();
                break;

            case GET_ELECSIGN:      //获取电子签名
                command = new GetElectSignCommand();
                break;
            case GET_ELECSIGN_ID_LIST:      //获取电子签名ID 列表
                command = new GetElectSignIdListCommand();
                break;
            case DEL_ELECSIGN:      //删除电子签名
                command = new DeleteSignRecordCommand();
                break;

            case GET_RANDOM_KEY:      //获取随机key
                command = new GetRandomKeyCommand();
                break;
            case DOWNLOAD_KEY:      //下载key
                command = new DownloadKeyCommand();
                break;
            case EXCHANGE_DATA:     // 数据交互
                command = new ExchangeDataCommand();
                break;
            case SWITCH_WORK_MODE: //切换工作模式
                command = new SetWorkModeCommand();
                break;
        }

        // Skipping init for null keeps unsupported types from failing here; callers receive null
        // and must check for it. Init has to happen before execute, since the commands use the
        // communicator it supplies.
        if (command != null) {
            command.init(context, communicator);
        }

        return command;
    }
}
