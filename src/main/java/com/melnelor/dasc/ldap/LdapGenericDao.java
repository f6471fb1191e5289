/*
 * Declares reading and writing of LDAP entries with the UnboundID SDK: opening a connection,
 * adding, modifying, fetching, deleting and searching entries, and adding or removing members.
 * Many operations come in pairs, one taking an explicit LDAPConnection and one without. Records
 * arrive as a FieldMap together with arrays that name the attributes to write and the attributes
 * that are required.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.common.jdbc.FieldMap;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.List;

/**
 * ldap条目的读写
 */
public interface LdapGenericDao {
	/**
	 * Takes the same four settings that LdapConfig holds: URL, port, bind DN and bind password.
	 */
	LDAPConnection getConnection(String url, int port, String bindDn, String bindPassword);

	Entry add(LDAPConnection connection, Entry entry);

	/**
	 * This overload takes no connection.
	 */
	Entry add(Entry entry);

	String[] getObjectAttributes(LDAPConnection connection, String objectClass);

	/**
	 * Takes an object class and candidate attribute names, and returns a String array of attribute
	 * names.
	 */
	String[] checkRequiredAttrs(String objectClass, String[] attrNames);

	String[] checkRequiredAttrs(LDAPConnection connection, String objectClass, String[] attrNames);

	/**
	 * Turns object classes, given as one String, into a list of Attribute values. That list is the
	 * form the connection-taking add and createEntry accept.
	 */
	List<Attribute> genObjectClassAttributes(LDAPConnection ldapConnection, String objectClasses);

	/**
	 * Builds the entry under parentDn, naming it by rdnAttrName, from the attrNames values in the
	 * record.
	 */
	Entry add(LDAPConnection connection, String parentDn, List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap recordData);

	/**
	 * Takes a single objectClass name instead of prepared objectClass attributes, and takes no
	 * connection.
	 */
	Entry add(String parentDn, String objectClass, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap fieldDatas);

	/**
	 * Takes the same inputs as the connection-taking add, minus the connection, and returns an
	 * Entry.
	 */
	Entry createEntry(String parentDn, List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap recordData);

	/**
	 * Works from an existing Entry plus record data, with no connection.
	 */
	Entry modifyEntry(Entry entry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData);

	Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData);

	Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, Entry newEntry);

	Entry modify(Entry oldEntry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData);

	Entry modify(Entry oldEntry, Entry newEntry);

	Entry modify(Entry oldEntry, String[] requiredAttrNames, Entry newEntry);

	/**
	 * Addresses the old entry by its DN string rather than by an Entry.
	 */
	Entry modify(String dn, String[] requiredAttrNames, Entry newEntry);

	Entry getByAttr(String baseDn, String objectClass, String attrName, String attrValue);

	Entry loadByAttr(String baseDn, String objectClass, String attrName, String attrValue);

	Entry getByDn(LDAPConnection connection, String dn);

	Entry getByDn(String dn);

	/**
	 * Takes a list of DN strings and returns a list of entries.
	 */
	List<Entry> getByDns(List<String> dns);

	Entry loadByDn(String dn);

	void deleteByDn(LDAPConnection connection, String dn);

	void deleteByDn(String dn);

	/**
	 * Takes a base DN and an object class.
	 */
	void deleteByClass(String baseDn, String objectClass);

	List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass);

	List<SearchResultEntry> query(LDAPConnection ldapConnection, String parentDn, SearchScope scope, String objectClass, String... attrNames);

	List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass, String... attrNames);

	/**
	 * Returns one FieldMap per search result, the same record type that add and modify accept.
	 */
	List<FieldMap> queryToMaps(String parentDn, SearchScope scope, String objectClass, String... attrNames);

	/**
	 * Takes an object class and a list of DNs.
	 */
	List<SearchResultEntry> query(String objectClass, List<String> dns);

	List<SearchResultEntry> query(String objectClass);

	void addMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName);

	void addMember(String dn, String memberDn, String memberAttrName);

	/**
	 * Leaves out memberAttrName, so the member attribute is chosen inside the implementation.
	 */
	void addMember(String dn, String memberDn);

	void addMembers(String dn, List<String> memberDns);

	void addMembers(String dn, List<String> memberDns, String memberAttrName);

	void deleteMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName);

	void deleteMember(String dn, String memberDn, String memberAttrName);

	void deleteMember(String dn, String memberDn);

	void deleteMembers(String dn, List<String> memberDns);

	void deleteMembers(String dn, List<String> memberDns, String memberAttrName);

	/**
	 * Returns the member DNs read from the given entry.
	 */
	List<String> queryMembers(Entry entry);

	List<String> queryMembers(Entry entry, String memberAttrName);

	List<String> queryMembersByDn(String dn, String memberAttrName);

	/**
	 * Takes two identifier strings, old then new.
	 */
	void move(String oldId, String newId);
}
