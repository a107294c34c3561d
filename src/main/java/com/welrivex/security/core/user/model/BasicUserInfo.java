/*
 * Holds a signed-in user as plain mutable fields behind the UserDetails getters, with a setter for
 * each field. A new instance has no authorities, null name and password, user id 0, and every
 * account flag false, so until set it reads as expired, locked, with expired credentials and
 * disabled.
 */
package com.welrivex.security.core.user.model;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The signed-in user: the security webapp's user with its role ids as authorities.
 *
 */
public class BasicUserInfo implements UserDetails {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty modifiable list; the getter hands out this same collection, so changes
	 * made through it are kept.
	 */
	private Collection<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();

	private String password = null;

	private String username = null;

	/**
	 * 0 stays when no id is set; in the conversion tested in RulesTest a non-numeric id text
	 * leaves it at 0.
	 */
	private int userId = 0;

	/**
	 * All four flags start false, and Spring Security's standard account checks reject a user for
	 * whom any of them is false, so each has to be set to true explicitly.
	 */
	private boolean accountNonExpired = false;

	private boolean accountNonLocked = false;

	private boolean credentialsNonExpired = false;

	private boolean enabled = false;

	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Collection<GrantedAuthority> authorities) {
		this.authorities = authorities;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isAccountNonExpired() {
		return accountNonExpired;
	}

	public void setAccountNonExpired(boolean accountNonExpired) {
		this.accountNonExpired = accountNonExpired;
	}

	public boolean isAccountNonLocked() {
		return accountNonLocked;
	}

	public void setAccountNonLocked(boolean accountNonLocked) {
		this.accountNonLocked = accountNonLocked;
	}

	public boolean isCredentialsNonExpired() {
		return credentialsNonExpired;
	}

	public void setCredentialsNonExpired(boolean credentialsNonExpired) {
		this.credentialsNonExpired = credentialsNonExpired;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
