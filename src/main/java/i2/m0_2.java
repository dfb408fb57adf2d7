package i2;

/**
 * Shows Google Play services' error dialogs; MessengerWrapper's third constructor keeps it with
 * the dialog shown.
 */
public class m0_2
{
}
