/*
 * Plain holder for one router model's name, protocol and default login. The fields are public and
 * can be read directly as well as through the two getters.
 */
package app.holder;

public class RouterModel {

    public String name;
    public String protocol;
    public String user;
    public String password;

    public RouterModel(String name, String protocol, String user, String password) {
        this.name = name;
        this.protocol = protocol;
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
