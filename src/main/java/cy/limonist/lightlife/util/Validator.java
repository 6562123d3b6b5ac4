package cy.limonist.lightlife.util;

import android.util.Patterns;

/**
 * Checks of form fields.
 */
public class Validator {

    // At least 6 characters.
    public static boolean password(String password) {
        return password != null && password.length() >= 6;
    }

    // Exactly 10 digits (the number without its leading 0).
    public static boolean phone(String phone) {
        return phone != null && phone.matches("[0-9]{10}");
    }

    public static boolean mail(String mail) {
        return mail != null && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    // Letters and spaces, at least one letter.
    public static boolean name(String name) {
        return name != null && name.trim().length() > 0 && name.matches("[\\p{L} ]+");
    }
}
