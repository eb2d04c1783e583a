/*
 * Carries the account values as received. Only the date of birth, address and mobile can be
 * changed later through setters; id, email, token, role and name have getters only.
 */
package online.welravia.models;

/**
 * The signed-in user, parsed by Gson from the login and profile replies.
 */
public class User {

    private int id;
    private String email;
    private String token;
    private String roleName;
    private String name;
    /**
     * The date of birth is kept as text in whatever form the reply uses, and nothing here parses
     * it.
     */
    private String dob;
    private String address;
    private String mobile;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getName() {
        return name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
