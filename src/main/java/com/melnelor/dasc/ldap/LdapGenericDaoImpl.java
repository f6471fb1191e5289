/*
 * Wraps the UnboundID LDAP SDK as a Spring service for creating, reading, changing, searching and
 * deleting directory entries and for managing group member values. Most operations come in pairs:
 * an overload that takes an open LDAPConnection does the work, and a wrapper opens one through
 * getConnection in try-with-resources so it is closed on return or exception. Schema lookups on
 * the connection supply object class chains and required attribute names, which feed createEntry,
 * where values from a FieldMap record become attributes and the record's parent chain becomes part
 * of the DN. SDK exceptions are turned into BusinessException carrying the DN or filter in the
 * message.
 */
package com.melnelor.dasc.ldap;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.schema.AttributeTypeDefinition;
import com.unboundid.ldap.sdk.schema.ObjectClassDefinition;
import com.unboundid.ldap.sdk.schema.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class LdapGenericDaoImpl implements LdapGenericDao {
	private static Logger log = LoggerFactory.getLogger(LdapGenericDaoImpl.class);
	/**
	 * Attribute name used by the member methods that take no attribute name.
	 */
	public static String DEFAULT_MEMBER_ATTR_NAME = "member";
	/**
	 * Value passed to ArrayUtil.remove on every list built by queryMembers.
	 */
	public static String DEFAULT_MEMBER = "";
	
	public LdapGenericDaoImpl() {
		
	}
	/**
	 * The LDAPConnection constructor both connects and binds, so the returned connection is
	 * already authenticated; the caller owns it and must close it.
	 */
	@Override
	public LDAPConnection getConnection(String url, int port, String bindDn, String bindPassword) {
		log.info(">>>getLdapConnection(url={}, port={}, bindDn={}) enter", url, port, bindDn);
		LDAPConnection connection = null;
		try {
			connection = new LDAPConnection(url, port, bindDn, bindPassword);
		}
		catch(LDAPException e) {
			throw new BusinessException("连接ldap失败");
		}
		log.info("<<<getLdapConnection() return");
		return connection;
	}
	
	/**
	 * Same as the four-argument form but takes host, port and bind credentials from LdapConfig,
	 * and puts the SDK message into the thrown BusinessException. Every wrapper in this class gets
	 * its connection here.
	 */
	public LDAPConnection getConnection() {
		try {
			return new LDAPConnection(
					LdapConfig.getUrl(),
					LdapConfig.getPort(),
					LdapConfig.getBindDn(),
					LdapConfig.getBindPassword()
			);
		}
		catch(LDAPException e) {
			throw new BusinessException("获取ldap连接失败：{0}", e.getMessage());
		}
	}
	
	/**
	 * Accepts null and already closed connections, doing nothing for them.
	 */
	public void closeConnection(LDAPConnection connection) {
		if(connection != null && connection.isConnected()) {
			connection.close();
		}
	}
	
	/**
	 * 在ldap中创建条目
	 */
	@Override
	public Entry add(LDAPConnection connection, Entry entry) {
		// The entry passed in is returned as is; a failure names its DN in the message.
		try {
			connection.add(entry);
			return entry;
		}
		catch(LDAPException e) {
			throw new BusinessException("在ldap中添加条目[{0}]时出错：{1}", entry.getDN(), e.getMessage());
		}
	}
	
	@Override
	public Entry add(Entry entry) {
		// Catching Exception also catches the BusinessException thrown by the inner add, so its
		// message is wrapped a second time with the same DN prefix.
		try(LDAPConnection ldapConnection = getConnection()) {
			add(ldapConnection, entry);
			return entry;
		}
		catch(Exception e) {
			throw new BusinessException("在ldap中添加条目[{0}]时出错：{1}", entry.getDN(), e.getMessage());
		}
	}

	
	public List<String> getSuperiorObjectClassNames(String objectClass) {
		try(LDAPConnection ldapConnection = getConnection()) {
			return getSuperiorObjectClassNames(ldapConnection, objectClass);
		}
	}
	
	/**
	 * The result starts with objectClass itself, followed by every superior class reached
	 * transitively (the true flag), in the order the returned set yields them; an unknown class
	 * name is rejected before any list is built.
	 */
	public List<String> getSuperiorObjectClassNames(LDAPConnection ldapConnection, String objectClass) {
		try {
			Schema schema = ldapConnection.getSchema();
			ObjectClassDefinition oc = schema.getObjectClass(objectClass);
			if(oc == null) {
				throw new BusinessException("objectClass[{0}]不存在", objectClass);
			}
			
			List<String> ocs = new ArrayList<>();
			ocs.add(objectClass);
			Set<ObjectClassDefinition> superiorClasses = oc.getSuperiorClasses(schema, true);
			for(ObjectClassDefinition superiorClass : superiorClasses) {
				ocs.add(superiorClass.getNameOrOID());
			}
			
			return ocs;
		}
		catch(LDAPException e) {
			throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
		}
	}
	
	@Override
	public String[] getObjectAttributes(LDAPConnection connection, String objectClass) {
		try {
			Schema schema = connection.getSchema();
			ObjectClassDefinition oc = schema.getObjectClass(objectClass);
			List<AttributeTypeDefinition> attrs = new ArrayList<>();
			
			// Required attributes come first in the result, then optional ones, both including
			// those inherited from superior classes. When there are none, null is returned rather
			// than an empty array.
			attrs.addAll(oc.getRequiredAttributes(schema, true));
			attrs.addAll(oc.getOptionalAttributes(schema, true));
			String[] resultArray = (attrs.size() == 0) ? null : new String[attrs.size()];
			
			for(int i = 0; i < attrs.size(); i++) {
				resultArray[i] = attrs.get(i).getNameOrOID();
			}
			
			return resultArray;
		}
		catch(LDAPException e) {
			throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
		}
	}
	
	/**
	 * 检查objectClass中的必需属性是否都在attrNames中，如果不在，报异常
	 */
	@Override
	public String[] checkRequiredAttrs(String objectClass, String[] attrNames) {
		try(LDAPConnection con = getConnection()) {
			return checkRequiredAttrs(con, objectClass, attrNames);
		}
	}

	/**
	 * Compares every required attribute of objectClass and its superiors with attrNames;
	 * hasNameOrOID matches any of an attribute type's names or its OID, so an alias in attrNames
	 * counts. Returns the lowercase primary names of the required attributes, objectClass
	 * excluded, in the form createEntry and modifyEntry take as requiredAttrNames.
	 */
	@Override
	public String[] checkRequiredAttrs(LDAPConnection connection, String objectClass, String[] attrNames) {
		try {
			Schema schema = connection.getSchema();
			ObjectClassDefinition oc = schema.getObjectClass(objectClass);
			if(oc == null) {
				throw new BusinessException("objectClass[{0}]不存在", objectClass);
			}
			
			StringBuffer sb = new StringBuffer();
			List<String> notNullAttrNames = new ArrayList<String>();
			for(AttributeTypeDefinition attributeType : oc.getRequiredAttributes(schema, true)) {
				String primaryName = attributeType.getNameOrOID();
				// objectClass is skipped because genObjectClassAttributes supplies it, so it is
				// neither checked against attrNames nor returned.
				if(primaryName.equalsIgnoreCase("objectClass")) {
					continue;
				}

				notNullAttrNames.add(primaryName.toLowerCase());
				// The index stays at attrNames.length only when no name matched, which marks the
				// attribute missing.
				int i = 0;
				for(; i < attrNames.length; i++) {
					if(attributeType.hasNameOrOID(attrNames[i])) {
						break;
					}
				}
				
				if(i >= attrNames.length) {
					sb.append(attributeType.getNameOrOID().toLowerCase()).append(", ");
				}
			}
			
			if(sb.length() > 0) {
				// Drops the trailing separator: missing cn and sn leave "cn, sn, " and become "cn,
				// sn".
				sb.delete(sb.length() - 2, sb.length());
				throw new BusinessException("缺少必需属性：{0}", sb);
			}
			
			return notNullAttrNames.toArray(new String[]{});
		}
		catch(LDAPException e) {
			throw new BusinessException("获取ldap schema时出错：{0}", e.getMessage());
		}
	}
	
	/**
	 * 生成ldap的objectClass属性
	 * @param objectClasses ldap的objectClass名称，其所有父类也一并生成
	 */
	public List<Attribute> genObjectClassAttributes(String objectClasses) {
		try(LDAPConnection ldapConnection = getConnection()) {
			return genObjectClassAttributes(ldapConnection, objectClasses);
		}
	}
	
	@Override
	public List<Attribute> genObjectClassAttributes(LDAPConnection ldapConnection, String objectClasses) {
		List<Attribute> attributes = new ArrayList<>();
		// Each class name becomes its own single-valued objectClass attribute, the requested class
		// first.
		for(String oc : getSuperiorObjectClassNames(ldapConnection, objectClasses)) {
			attributes.add(new Attribute("objectClass", oc));
		}

		return attributes;
	}
	
	/**
	 * 在ldap中创建条目
	 * @param parentDn 容器条目的dn，不能为空；recordData中的parent链会作为其下的层级
	 * @param objectClassAttributes 对象类的属性容器
	 * @param rdnAttrName 相对于父对象的rdn属性
	 * @param requiredAttrNames 必需属性名的汇总
	 * @param attrNames 在ldap节点上需要生成数据属性名称的汇总
	 * @param recordData 存储了与attrNames相对应的值
	 */
	public Entry add(String parentDn, List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		try(LDAPConnection connection = getConnection()) {
			return add(connection, parentDn, objectClassAttributes, rdnAttrName, requiredAttrNames, attrNames, recordData);
		}
	}
	
	@Override
	public Entry add(LDAPConnection connection, String parentDn, List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		// Builds the entry without contacting the server, then writes it; schema conformance is
		// left to the server.
		Entry entry = createEntry(parentDn, objectClassAttributes, rdnAttrName, requiredAttrNames, attrNames, recordData);
		return add(connection, entry);
	}
	
	@Override
	public Entry add(String parentDn, String objectClass, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap fieldDatas) {
		// The object class chain is read on one connection and the entry is written on a second
		// one that the six-argument add opens.
		List<Attribute> attributes = genObjectClassAttributes(objectClass);
		return add(parentDn, attributes, rdnAttrName, requiredAttrNames, attrNames, fieldDatas);
	}
	
	/**
	 * 获取属性的真实名称，剔除attrName中的冒号及冒号后面的属性选项名
	 * @param name 属性名
	 * @return 返回去除属性选项后的名称串
	 */
	private String getRealAttrName(String name) {
		if(name == null) {
			return null;
		}
		
		// Only a colon after the first character splits: "mail:work" gives "mail", while ":x" and
		// "mail" come back whole.
		int index = name.indexOf(":");
		return index > 0 ? name.substring(0, index) : name;
	}
	
	private boolean isRequiredAttribute(String[] requiredAttrNames, String attrName) {
		if(requiredAttrNames == null || requiredAttrNames.length == 0 || attrName == null) {
			return false;
		}
		// Attribute names ignore case, as in the schema checks.
		return Arrays.stream(requiredAttrNames).filter(name -> attrName.equalsIgnoreCase(name)).count() > 0;
	}
	
	/**
	 * Returns null, meaning skip, for a null name or value; callers drop null results, so a
	 * missing record value yields no attribute. The attribute takes the real name, so several
	 * option-suffixed names can feed the same attribute.
	 */
	public Attribute createAttribute(String[] requiredAttrNames, String name, String value) {
		if(name == null || value == null) {
			return null;
		}
		
		String realName = getRealAttrName(name);
		// An empty value is dropped unless the name, without its option suffix, is in
		// requiredAttrNames.
		if((value.length() == 0) && (!isRequiredAttribute(requiredAttrNames, realName))) {
			return null;
		}
		
		return new Attribute(realName, value);
	}
	
	/**
	 * Removes the whole attribute under its real name, so "mail:work" clears every mail value.
	 */
	public void removeAttribute(Entry entry, String name) {
		String realName = getRealAttrName(name);
		if(realName != null) {
			entry.removeAttribute(realName);
		}
	}
	
	/**
	 * 生成ldap条目（不写入ldap）
	 * @param parentDn 容器条目的dn，不能为空；recordData中的parent链会作为其下的层级
	 * @param objectClassAttributes 对象类的属性容器
	 * @param rdnAttrName 相对于父对象的rdn属性
	 * @param requiredAttrNames 必需属性名的汇总
	 * @param attrNames 在ldap节点上需要生成数据属性名称的汇总
	 * @param recordData 存储了与attrNames相对应的值
	 */
	@Override
	public Entry createEntry(String parentDn, List<Attribute> objectClassAttributes, String rdnAttrName, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		if(StringUtil.isBlank(parentDn)) {
			throw new BusinessException("parentDn不能为空");
		}
		
		if(StringUtil.isBlank(rdnAttrName)) {
			throw new BusinessException("rdnAttrName不能为空");
		}

		if(recordData == null || recordData.size() == 0) {
			throw new BusinessException("transferAttrs不能为空");
		}

		// The RDN value must be present in the record and is cast to String, as is every value
		// read from recordData below.
		String rdnAttrValue = (String)recordData.get(rdnAttrName);
		if(rdnAttrValue == null) {
			throw new BusinessException("在参数recordData[{0}]中缺少属性[{1}]", recordData, rdnAttrName);
		}
		
		// A new list is made so the caller's objectClassAttributes list is left as it was; data
		// attributes are appended after the object classes.
		List<Attribute> attributes = new ArrayList<>(objectClassAttributes);
		if(attrNames != null) {
			for(int i = 0; i < attrNames.length; i++) {
				String attrName = attrNames[i];
				String value = (String)recordData.get(attrName);
				if(value != null && attrName.equals(rdnAttrName)) {
					rdnAttrValue = value;
				}
				
				// Keys in recordData are the full names from attrNames, option suffix included,
				// while the created attribute uses the real name.
				Attribute attribute = createAttribute(requiredAttrNames, attrName, value);
				if(attribute != null) {
					attributes.add(attribute);
				}
			}
		}
		
		// The record's parent chain, not the record itself, is placed between the RDN and
		// parentDn; a record with no parent gets parentDn directly as its parent.
		String realParentDn = genRealParentDn(rdnAttrName, recordData.getParent(), parentDn);
		String dn = LdapHelper.createDn(rdnAttrName, rdnAttrValue, realParentDn);
		return new Entry(dn, attributes);
	}
	
	@Override
	public Entry modifyEntry(Entry entry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		List<Attribute> attributes = new ArrayList<>();
		// With null attrNames the entry is returned unchanged.
		if(attrNames != null) {
			for(int i = 0; i < attrNames.length; i++) {
				String attrName = attrNames[i];
				// A name whose new value is null, or empty and not required, ends up removed from
				// the entry.
				removeAttribute(entry, attrName);
				Attribute attribute = createAttribute(requiredAttrNames, attrName, (String)recordData.get(attrName));
				if(attribute != null) {
					attributes.add(attribute);
				}
			}
			
			// The new attributes are added only after every removal, so a later name sharing the
			// same real name (mail and mail:work) cannot remove values already built for an
			// earlier one.
			for(Attribute attribute : attributes) {
				entry.addAttribute(attribute);
			}
		}
		
		return entry;
	}
	
	@Override
	public Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		// Works on a duplicate so oldEntry keeps the server's current state for the diff in the
		// four-argument modify.
		Entry newEntry = modifyEntry(oldEntry.duplicate(), requiredAttrNames, attrNames, recordData);
		return modify(connection, oldEntry, requiredAttrNames, newEntry);
	}

	@Override
	public Entry modify(LDAPConnection connection, Entry oldEntry, String[] requiredAttrNames, Entry newEntry) {
		String oldDn = oldEntry.getDN();
		try {
			// The empty attribute array makes the diff compare every attribute. Attribute changes
			// are sent to oldDn before any rename, since afterwards oldDn no longer names the
			// entry.
			List<Modification> modifications = Entry.diff(oldEntry, newEntry, true, false, new String[]{});
			if(!modifications.isEmpty()) {
				connection.modify(oldDn, modifications);
			}
			
			if(!oldDn.equals(newEntry.getDN())) {
				// deleteOldRDN is true, so the old RDN value is removed from the entry; passing
				// the new parent DN allows a move to another container as well as a rename.
				connection.modifyDN(oldDn, newEntry.getRDN().toString(), true, newEntry.getParentDNString());
			}
			return newEntry;
		}
		catch(LDAPException e) {
			throw new BusinessException("在ldap中修改条目[{0}]时出错：{1}", oldDn, e.getMessage());
		}
	}
	
	@Override
	public Entry modify(Entry oldEntry, String[] requiredAttrNames, String[] attrNames, FieldMap recordData) {
		try(LDAPConnection connection = getConnection()) {
			// Same steps as the connection-taking form, on a connection opened here.
			Entry newEntry = modifyEntry(oldEntry.duplicate(), requiredAttrNames, attrNames, recordData);
			return modify(connection, oldEntry, requiredAttrNames, newEntry);
		}
	}

	@Override
	public Entry modify(Entry oldEntry, Entry newEntry) {
		return modify(oldEntry, null, newEntry);
	}
	
	@Override
	public Entry modify(Entry oldEntry, String[] requiredAttrNames, Entry newEntry) {
		try(LDAPConnection connection = getConnection()) {
			return modify(connection, oldEntry, requiredAttrNames, newEntry);
		}
	}

	@Override
	public Entry modify(String dn, String[] requiredAttrNames, Entry newEntry) {
		// loadByDn opens and closes its own connection and the modify opens another, so the entry
		// is read and updated on separate connections.
		return modify(loadByDn(dn), requiredAttrNames, newEntry);
	}

	/**
	 * 生成真实的ldap dn
	 * @param rdnAttrName 节点中rdn的属性名称
	 * @param recordData 记录数据
	 * @param containerDn 容器节点的dn
	 * @return 由父记录的rdn依次拼接并以containerDn结尾的dn
	 */
	private String genRealParentDn(String rdnAttrName, FieldMap recordData, String containerDn) {
		// Walks up the records nearest parent first, appending an RDN built from each one's
		// rdnAttrName value followed by DN_CONNECTOR; ancestors past the depth limit are left out.
		// For a parent with value a whose own parent has value b and containerDn ou=x, the result
		// is the pair for a, then the pair for b, then ou=x.
		int countTime = 0;
		StringBuffer parentRdn = new StringBuffer();
		// 最多向上追溯16层父记录
		for(FieldMap parent = recordData; parent != null && countTime <= 15; parent = parent.getParent()) {
			countTime++;
			String rdnValue = (String)parent.get(rdnAttrName);
			parentRdn.append(LdapHelper.createAttr(rdnAttrName, rdnValue)).append(LdapHelper.DN_CONNECTOR);
		}
		
		return parentRdn.append(containerDn).toString();
	}
	
	/**
	 * Searches the whole subtree under baseDn and returns null when nothing matches;
	 * searchForEntry throws when more than one entry matches, which surfaces here as a
	 * BusinessException.
	 */
	public Entry getByAttr(LDAPConnection connection, String baseDn, String objectClass, String attrName, String attrValue) {
		try {
			Filter filter = Filter.createANDFilter(
				Filter.createEqualityFilter("objectClass", objectClass),
				Filter.createEqualityFilter(attrName, attrValue)
			);
			return connection.searchForEntry(baseDn, SearchScope.SUB, filter);
		}
		catch(LDAPException e) {
			throw new BusinessException("从ldap中载入条目出错：{0}", e.getMessage());
		}
	}
	
	@Override
	public Entry getByAttr(String baseDn, String objectClass, String attrName, String attrValue) {
		try(LDAPConnection connection = getConnection()) {
			return getByAttr(connection, baseDn, objectClass, attrName, attrValue);
		}
	}
	
	/**
	 * Same search as getByAttr, but an absent entry is an error instead of null.
	 */
	public Entry loadByAttr(LDAPConnection connection, String baseDn, String objectClass, String attrName, String attrValue) {
		try {
			Filter filter = Filter.createANDFilter(
				Filter.createEqualityFilter("objectClass", objectClass),
				Filter.createEqualityFilter(attrName, attrValue)
			);
			SearchResultEntry entry = connection.searchForEntry(baseDn, SearchScope.SUB, filter);
			if(entry == null) {
				throw new BusinessException("从ldap中载入条目出错：{0}=[{1}]的条目不存在", attrName, attrValue);
			}
			return entry;
		}
		catch(LDAPException e) {
			throw new BusinessException("从ldap中载入条目出错：{0}", e.getMessage());
		}
	}
	
	@Override
	public Entry loadByAttr(String baseDn, String objectClass, String attrName, String attrValue) {
		try(LDAPConnection connection = getConnection()) {
			return loadByAttr(connection, baseDn, objectClass, attrName, attrValue);
		}
	}
	
	/**
	 * getEntry returns null for a DN that does not exist, and that null is passed on.
	 */
	@Override
	public Entry getByDn(LDAPConnection connection, String dn) {
		try {
			return connection.getEntry(dn);
		}
		catch(LDAPException e) {
			throw new BusinessException("从ldap中获取条目[{0}]出错：{1}", dn, e.getMessage());
		}
	}
	
	@Override
	public Entry getByDn(String dn) {
		try(LDAPConnection connection = getConnection()) {
			return getByDn(connection, dn);
		}
	}
	
	/**
	 * Each DN is read on its own connection through getByDn, so the result has one element per DN,
	 * with null for any missing one.
	 */
	@Override
	public List<Entry> getByDns(List<String> dns) {
		List<Entry> entries = new ArrayList<>();
		if(dns != null) {
			for(String dn : dns) {
				entries.add(getByDn(dn));
			}
		}
		return entries;
	}

	/**
	 * The BusinessException for a missing entry is thrown inside the try but is not an
	 * LDAPException, so it reaches the caller unchanged.
	 */
	public Entry loadByDn(LDAPConnection connection, String dn) {
		try {
			SearchResultEntry entry = connection.getEntry(dn);
			if(entry == null) {
				throw new BusinessException("从ldap中载入条目[{0}]出错：条目不存在", dn);
			}
			return entry;
		}
		catch(LDAPException e) {
			throw new BusinessException("从ldap中载入条目[{0}]出错：{1}", dn, e.getMessage());
		}
	}
	
	@Override
	public Entry loadByDn(String dn) {
		try(LDAPConnection connection = getConnection()) {
			return loadByDn(connection, dn);
		}
	}

	/**
	 * An LDAP delete removes one entry; the server refuses it for an entry that still has
	 * subordinates, and that failure becomes a BusinessException.
	 */
	@Override
	public void deleteByDn(LDAPConnection connection, String dn) {
		try {
			connection.delete(dn);
		}
		catch(LDAPException e) {
			throw new BusinessException("在ldap中删除条目[{0}]时出错：{1}", dn, e.getMessage());
		}
	}
	
	@Override
	public void deleteByDn(String dn) {
		try(LDAPConnection connection = getConnection()) {
			deleteByDn(connection, dn);
		}
	}

	@Override
	public void deleteByClass(String baseDn, String objectClass) {
		try(LDAPConnection connection = getConnection()) {
			// Each matching entry is deleted one at a time on the same connection, longest DN first,
			// so nested matches go before their parents; an entry that still has children of
			// another class fails and stops the loop.
			List<SearchResultEntry> entries = new ArrayList<>(query(connection, baseDn, SearchScope.SUB, objectClass));
			entries.sort(Comparator.comparingInt((SearchResultEntry entry) -> entry.getDN().length()).reversed());
			for(SearchResultEntry entry : entries) {
				deleteByDn(connection, entry.getDN());
			}
		}
	}
	
	/**
	 * No attribute list is given, so all user attributes come back; scope SUB includes parentDn
	 * itself.
	 */
	public List<SearchResultEntry> query(LDAPConnection connection, String parentDn, SearchScope scope, String objectClass) {
		try {
			Filter filter = Filter.createEqualityFilter("objectClass", objectClass);
			return connection.search(parentDn, scope, filter).getSearchEntries();
		}
		catch(LDAPSearchException e) {
			throw new BusinessException("从ldap中查询[{0}]下的[{1}]类型的条目时出错：{2}", parentDn, objectClass, e.getMessage());
		}
	}
	
	/**
	 * 查询ldap中挂在parentDn下的所有objectClass类型的节点
	 * @param parentDn 查询的根节点
	 * @param scope 查询的范围
	 * @param objectClass 查询的节点类型(objectClass)
	 */
	@Override
	public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass) {
		// Builds the filter itself instead of delegating; a getConnection failure is a
		// BusinessException and is not caught here.
		try(LDAPConnection connection = getConnection()) {
			Filter filter = Filter.createEqualityFilter("objectClass", objectClass);
			return connection.search(parentDn, scope, filter).getSearchEntries();
		}
		catch(LDAPSearchException e) {
			throw new BusinessException("从ldap中查询条目[{0}]时出错：{1}", parentDn, e.getMessage());
		}
	}
	
	@Override
	public List<SearchResultEntry> query(LDAPConnection ldapConnection, String parentDn, SearchScope scope, String objectClass, String... attrNames) {
		try {
			Filter filter = Filter.createEqualityFilter("objectClass", objectClass);
			// attrNames limits which attributes come back; an empty varargs array asks for all
			// user attributes.
			return ldapConnection.search(parentDn, scope, filter, attrNames).getSearchEntries();
		}
		catch(LDAPSearchException e) {
			throw new BusinessException("从ldap中查询条目[{0}]下的objectClass[{1}]时出错：{2}", parentDn, objectClass, e.getMessage());
		}
	}
	
	@Override
	public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass, String... attrNames) {
		try(LDAPConnection ldapConnection = getConnection()) {
			return query(ldapConnection, parentDn, scope, objectClass, attrNames);
		}
	}
	
	@Override
	public List<FieldMap> queryToMaps(String parentDn, SearchScope scope, String objectClass, String... attrNames) {
		// Only the first value of each attribute is kept, keyed by the name as the server returned
		// it, so multi-valued attributes keep one value in the map.
		List<SearchResultEntry> entries = query(parentDn, scope, objectClass, attrNames);
		List<FieldMap> list = new ArrayList<>();
		for(Entry entry : entries) {
			FieldMap map = new FieldMap();
			Collection<Attribute> attributes = entry.getAttributes();
			for(Attribute attribute : attributes) {
				map.put(attribute.getName(), attribute.getValue());
			}
			list.add(map);
		}
		return list;
	}
	
	/**
	 * With dns [a, b] and class c the filter becomes (&(|(entryDN=a)(entryDN=b))(objectClass=c));
	 * each extra DN wraps the previous filter in a new two-part OR. Returns an empty list without
	 * connecting when objectClass is null and dns is null or empty.
	 */
	public List<SearchResultEntry> query(String parentDn, SearchScope scope, String objectClass, List<String> dns) {
		if(objectClass == null && (dns == null || dns.isEmpty())) {
			return new ArrayList<>();
		}
		
		try(LDAPConnection connection = getConnection()) {
			Filter filter = null;
			if(dns != null) {
				for(String dn : dns) {
					if(filter == null) {
						filter = Filter.createEqualityFilter("entryDN", dn);
					}
					else {
						filter = Filter.createORFilter(filter, Filter.createEqualityFilter("entryDN", dn));
					}
				}
			}
			
			if(objectClass != null) {
				if(filter == null) {
					filter = Filter.createEqualityFilter("objectClass", objectClass);
				}
				else {
					filter = Filter.createANDFilter(filter, Filter.createEqualityFilter("objectClass", objectClass));
				}
			}
			
			return connection.search(parentDn, scope, filter).getSearchEntries();
		}
		catch(LDAPSearchException e) {
			throw new BusinessException("从ldap中查询条目[{0}]时出错：{1}", dns, e.getMessage());
		}
	}
	
	@Override
	public List<SearchResultEntry> query(String objectClass, List<String> dns) {
		return query("", SearchScope.SUB, objectClass, dns);
	}
	
	@Override
	public List<SearchResultEntry> query(String objectClass) {
		return query("", SearchScope.SUB, objectClass);
	}

	/**
	 * Adds memberDn as one more value of memberAttrName; the server rejects a value already
	 * present.
	 */
	@Override
	public void addMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName) {
		try {
			Modification modification = new Modification(ModificationType.ADD, memberAttrName, memberDn);
			connection.modify(dn, modification);
		} catch (LDAPException e) {
			throw new BusinessException("向ldap条目[{0}]添加[{1}]的成员[{2}]时出错：[{3}]" , dn, memberAttrName, memberDn, e.getMessage());
		}
	}
	
	@Override
	public void addMember(String dn, String memberDn, String memberAttrName) {
		try(LDAPConnection connection = getConnection()){
			addMember(connection, dn, memberDn, memberAttrName);
		}
	}
		
	@Override
	public void addMember(String dn, String memberDn) {
		addMember(dn, memberDn, DEFAULT_MEMBER_ATTR_NAME);
	}
	
	@Override
	public void addMembers(String dn, List<String> memberDns) {
		addMembers(dn, memberDns, DEFAULT_MEMBER_ATTR_NAME);
	}
	
	@Override
	public void addMembers(String dn, List<String> memberDns, String memberAttrName) {
		// All additions go in one modify request, which LDAP applies as a whole or not at all, so
		// one duplicate member makes none of them stick.
		try(LDAPConnection connection = getConnection()) {
			List<Modification> modifications = new ArrayList<>();
			for(String memberDn : memberDns) {
				modifications.add(new Modification(ModificationType.ADD, memberAttrName, memberDn));
			}
			
			connection.modify(dn, modifications);
		} catch (LDAPException e) {
			throw new BusinessException("向ldap条目[{0}]添加[{1}]的成员[{2}]时出错：[{3}]" , dn, memberAttrName, memberDns, e.getMessage());
		}
	}
	
	@Override
	public void deleteMember(LDAPConnection connection, String dn, String memberDn, String memberAttrName) {
		try {
			// Removes only the named value; the server rejects the request when that value is
			// absent.
			Modification modification = new Modification(ModificationType.DELETE, memberAttrName, memberDn);
			connection.modify(dn, modification);
		} catch (LDAPException e) {
			throw new BusinessException("从ldap条目[{0}]删除[{1}]的成员[{2}]时出错：[{3}]" , dn, memberAttrName, memberDn, e.getMessage());
		}
	}
	
	@Override
	public void deleteMember(String dn, String memberDn, String memberAttrName) {
		try(LDAPConnection connection = getConnection()) {
			deleteMember(connection, dn, memberDn, memberAttrName);
		}
	}
	
	@Override
	public void deleteMember(String dn, String memberDn) {
		deleteMember(dn, memberDn, DEFAULT_MEMBER_ATTR_NAME);
	}
	
	@Override
	public void deleteMembers(String dn, List<String> memberDns) {
		deleteMembers(dn, memberDns, DEFAULT_MEMBER_ATTR_NAME);
	}
	
	@Override
	public void deleteMembers(String dn, List<String> memberDns, String memberAttrName) {
		// As in addMembers, all deletions share one modify request, so one absent value fails the
		// whole batch.
		try(LDAPConnection connection = getConnection()){
			List<Modification> modifications = new ArrayList<>();
			for(String memberDn : memberDns) {
				modifications.add(new Modification(ModificationType.DELETE, memberAttrName, memberDn));
			}
			
			connection.modify(dn, modifications);
		} catch (LDAPException e) {
			throw new BusinessException("从ldap条目[{0}]删除[{1}]的成员[{2}]时出错：[{3}]" , dn, memberAttrName, memberDns, e.getMessage());
		}
	}
	
	@Override
	public List<String> queryMembers(Entry entry) {
		return queryMembers(entry, DEFAULT_MEMBER_ATTR_NAME);
	}
	
	@Override
	public List<String> queryMembers(Entry entry, String memberAttrName) {
		String[] memberDns = entry.getAttributeValues(memberAttrName);
		// A copy is made because Arrays.asList is fixed-size; a missing attribute makes
		// getAttributeValues return null, which gives an empty list.
		List<String> list = memberDns == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(memberDns));
		return ArrayUtil.remove(list, DEFAULT_MEMBER);
	}
	
	@Override
	public List<String> queryMembersByDn(String dn, String memberAttrName){
		// Throws through loadByDn for a missing DN rather than returning an empty list.
		Entry entry = loadByDn(dn);
		return queryMembers(entry, memberAttrName);
	}

	/**
	 * 移动父节点
	 */
	@Override
	public void move(String oldId, String newId){
		// Null and empty ids are both rejected; the messages treat an empty id as the root node.
		if(oldId == null || oldId.length() == 0){
			throw new BusinessException("移动失败：oldId不能为null或根节点");
		}
		if(newId == null || newId.length() == 0){
			throw new BusinessException("移动失败：newId不能为null或根节点");
		}
	}
}
