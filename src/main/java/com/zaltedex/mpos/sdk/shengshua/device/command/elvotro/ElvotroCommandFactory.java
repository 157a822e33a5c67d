/*
 * Creates elvotro command objects for SDK command types. Every command from one factory shares the
 * single CommandController built and initialised in the constructor. createCommand hands that
 * controller to each new command through handle before returning it. Callers then run execute,
 * which needs the controller to be set.
 */
package com.zaltedex.mpos.sdk.shengshua.device.command.elvotro;

import android.content.Context;

import com.elvotro.protol.android.CommandController;
import com.zaltedex.mpos.sdk.core.java.command.Command;
import com.zaltedex.mpos.sdk.core.java.command.CommandFactory;
import com.zaltedex.mpos.sdk.core.java.enums.CommandType;

public class ElvotroCommandFactory extends CommandFactory {

    private CommandController controller;

    public ElvotroCommandFactory(Context context){
        super(context);
        controller = new CommandController(context,new ElvotroCommandListener());
        // Init runs once here, before any command can be created with this controller.
        controller.Init(null,1);
    }

    @Override
    public Command createCommand(CommandType commandType) {
        Command command = null;
        // Command types not listed fall through to default and produce null.
        switch (commandType) {
            case QUERY_DEVICE_INFO:
                command = new QueryDeviceInfoCommand();
                break;
            case CALC_MAC:
                command = new CalcMacCommand();
                break;
            case SWIP_CARD:
                command = new SwipCardCommand();
                break;
            case VALIDATE_MAC:
                command = new ValidateMacCommand();
                break;
            case DISPLAY:
                command = new DisplayCommand();
                break;
            case PRINT:
                command = new PrintCommand();
                break;
            case PLAIN_SWIPING:
                command = new ReadPlainCardNumberCommand();
                break;
            case CLOSE_LINK:
                command = new CloseLinkCommand();
                break;
            default:
                break;
        }
        // Injecting the controller here is what gives the command a non-null controller when
        // execute runs.
        if (command!=null)
            command.handle(context,controller);
        return command;
    }

}
