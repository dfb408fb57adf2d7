package app.ipc;

/**
 * Shows Google Play services' error dialogs; MessengerWrapper's third constructor keeps it with
 * the dialog shown.
 */
public class ErrorDialogHelper
{
}
