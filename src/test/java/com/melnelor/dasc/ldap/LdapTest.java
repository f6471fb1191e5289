/*
 * Runs the generic LDAP data access class against an in-memory directory server. The server
 * listens on the port, bind DN and password from the test application, so the no-argument
 * getConnection reaches it. The server starts once for the class and holds only the base domain
 * entry. Each test makes its own organizational unit under the base as a container, so entries
 * from different tests never collide. The helpers build FieldMap records from name/value pairs,
 * add persons and units through the DAO, and reduce entry lists to sorted DNs.
 */
package com.melnelor.dasc.ldap;

import static com.melnelor.dasc.TestApplication.LDAP_BIND_DN;
import static com.melnelor.dasc.TestApplication.LDAP_PASSWORD;
import static com.melnelor.dasc.TestApplication.LDAP_PORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.common.jdbc.FieldMap;
import com.melnelor.dasc.TestApplication;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LdapTest {
    static final String BASE = "dc=example,dc=com";
    /**
     * Shared by all tests: created in startServer and shut down in stopServer.
     */
    static InMemoryDirectoryServer server;
    final LdapGenericDaoImpl dao = TestApplication.bean(LdapGenericDaoImpl.class);

    @BeforeAll
    static void startServer() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
        // Registers the bind DN and password as extra credentials. Without them, a bind made with
        // these values would be refused.
        config.addAdditionalBindCredentials(LDAP_BIND_DN, LDAP_PASSWORD);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", LDAP_PORT));
        server = new InMemoryDirectoryServer(config);
        server.startListening();
        // The base entry must exist before anything can be added under it; every test container is
        // created directly below it.
        server.add("dn: " + BASE, "objectClass: top", "objectClass: domain", "dc: example");
    }

    @AfterAll
    static void stopServer() {
        server.shutDown(true);
    }

    /**
     * Reads the arguments as name, value, name, value, so it needs an even count. An odd count
     * fails on the last name with ArrayIndexOutOfBoundsException.
     */
    static FieldMap record(String... namesAndValues) {
        FieldMap record = new FieldMap();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    Entry person(String cn, String parentDn) {
        return dao.add(parentDn, "inetOrgPerson", "cn", new String[]{"sn"}, new String[]{"cn", "sn", "mail"},
                record("cn", cn, "sn", cn + "-sn", "mail", cn + "@example.com"));
    }

    Entry unit(String ou, String parentDn) {
        return dao.add(parentDn, "organizationalUnit", "ou", null, new String[]{"ou"}, record("ou", ou));
    }

    /**
     * Sorted so that comparisons do not depend on the order in which the server returns entries.
     */
    static List<String> dns(List<? extends Entry> entries) {
        return entries.stream().map(Entry::getDN).sorted().collect(Collectors.toList());
    }

    @Test
    void connectsAndReadsTheSchema() {
        // A wrong password must come out as a BusinessException with the connect-failure message.
        assertEquals("连接ldap失败", assertThrows(BusinessException.class,
                () -> dao.getConnection("localhost", LDAP_PORT, LDAP_BIND_DN, "wrong")).getMessage());
        // The no-argument overload uses the configured server settings. try-with-resources closes
        // the connection.
        try (LDAPConnection connection = dao.getConnection()) {
            assertTrue(connection.isConnected());
            List<String> classes = dao.genObjectClassAttributes(connection, "inetOrgPerson").stream()
                    .map(Attribute::getValue).collect(Collectors.toList());
            // The requested class comes first, and its superclasses follow in no set order, hence
            // the set comparison.
            assertEquals("inetOrgPerson", classes.get(0));
            assertEquals(Set.of("inetOrgPerson", "organizationalPerson", "person", "top"), Set.copyOf(classes));
            List<String> attributes = Arrays.asList(dao.getObjectAttributes(connection, "person"));
            // The first three names are the required attributes of person, in any order. Optional
            // ones such as telephoneNumber come after them.
            assertEquals(Set.of("objectClass", "sn", "cn"), Set.copyOf(attributes.subList(0, 3)));
            assertTrue(attributes.contains("telephoneNumber"));
        }
        // checkRequiredAttrs takes no connection, and its message names the required attribute
        // that is missing.
        assertEquals("缺少必需属性：sn", assertThrows(BusinessException.class,
                () -> dao.checkRequiredAttrs("person", new String[]{"cn"})).getMessage());
        // When all of them are present, it returns the required attribute names, here sn and cn.
        assertEquals(Set.of("sn", "cn"), Set.of(dao.checkRequiredAttrs("person", new String[]{"cn", "sn"})));
    }

    @Test
    void createsAddsAndModifiesEntries() {
        String container = unit("create", BASE).getDN();
        // The parent links form a chain, dev under eng under org. createEntry builds the whole
        // path into the DN: ou=dev,ou=eng,ou=org followed by the container.
        FieldMap parent = record("ou", "eng");
        parent.setParent(record("ou", "org"));
        FieldMap child = record("ou", "dev", "description", "");
        child.setParent(parent);
        Entry created = dao.createEntry(container, List.of(new Attribute("objectClass", "organizationalUnit")), "ou", null,
                new String[]{"ou", "description"}, child);
        assertEquals("ou=dev,ou=eng,ou=org," + container, created.getDN());
        // The empty description is left out of the entry instead of being kept as an empty value.
        assertFalse(created.hasAttribute("description"));

        // The ancestors must exist before the built entry can be stored. org goes straight under
        // the container, and the eng record resolves to ou=eng,ou=org through its parent link.
        unit("org", container);
        dao.add(container, "organizationalUnit", "ou", null, new String[]{"ou"}, parent);
        dao.add(created);
        assertEquals("dev", dao.loadByDn(created.getDN()).getAttributeValue("ou"));

        Entry alice = person("alice", container);
        // Modifying from a record sets sn to Smith and, because mail is empty, removes the mail
        // attribute.
        Entry modified = dao.modify(dao.loadByDn(alice.getDN()), new String[]{"sn"}, new String[]{"sn", "mail"}, record("sn", "Smith", "mail", ""));
        Entry stored = dao.loadByDn(alice.getDN());
        assertEquals("Smith", stored.getAttributeValue("sn"));
        assertFalse(stored.hasAttribute("mail"));

        // Passing the stored entry and a copy with a new DN renames and moves it: alice leaves the
        // container and appears as alicia under ou=org, still with sn Smith.
        Entry moved = modified.duplicate();
        moved.setDN("cn=alicia,ou=org," + container);
        moved.setAttribute("cn", "alicia");
        dao.modify(stored, moved);
        // getByDn returns null for a missing entry, while loadByDn throws, as the next test shows.
        assertNull(dao.getByDn(alice.getDN()));
        assertEquals("Smith", dao.loadByDn(moved.getDN()).getAttributeValue("sn"));
    }

    @Test
    void getsLoadsAndQueriesEntries() {
        // bob sits directly in the container and carol one level down under ou=sub. dave is a
        // plain person without inetOrgPerson, so class filters leave him out.
        String container = unit("query", BASE).getDN();
        Entry bob = person("bob", container);
        Entry carol = person("carol", unit("sub", container).getDN());
        dao.add(new Entry("cn=dave," + container, List.of(new Attribute("objectClass", "person"),
                new Attribute("cn", "dave"), new Attribute("sn", "dave-sn"))));

        assertEquals(bob.getDN(), dao.getByDn(bob.getDN()).getDN());
        // loadByDn throws with the missing DN in its message.
        assertEquals("从ldap中载入条目[cn=nobody," + container + "]出错：条目不存在",
                assertThrows(BusinessException.class, () -> dao.loadByDn("cn=nobody," + container)).getMessage());
        // Attribute lookups search the whole subtree, since carol is found from the container
        // though she is under ou=sub. getByAttr gives null on no match, and loadByAttr throws.
        assertEquals(carol.getDN(), dao.getByAttr(container, "inetOrgPerson", "sn", "carol-sn").getDN());
        assertEquals(carol.getDN(), dao.loadByAttr(container, "inetOrgPerson", "sn", "carol-sn").getDN());
        assertNull(dao.getByAttr(container, "inetOrgPerson", "sn", "nobody"));
        assertThrows(BusinessException.class, () -> dao.loadByAttr(container, "inetOrgPerson", "sn", "nobody"));
        assertEquals(List.of(bob.getDN(), carol.getDN()), dns(dao.getByDns(List.of(bob.getDN(), carol.getDN()))));

        // ONE scope finds only bob, and SUB finds carol as well.
        assertEquals(List.of(bob.getDN()), dns(dao.query(container, SearchScope.ONE, "inetOrgPerson")));
        assertEquals(List.of(bob.getDN(), carol.getDN()), dns(dao.query(container, SearchScope.SUB, "inetOrgPerson")));
        // Extra attribute names limit what is returned, so sn is absent here.
        SearchResultEntry onlyMail = dao.query(container, SearchScope.ONE, "inetOrgPerson", "mail").get(0);
        assertEquals("bob@example.com", onlyMail.getAttributeValue("mail"));
        assertNull(onlyMail.getAttributeValue("sn"));
        // queryToMaps turns each result into a map from the requested attribute names to their
        // values.
        assertEquals(List.of(Map.of("mail", "bob@example.com", "sn", "bob-sn")),
                dao.queryToMaps(container, SearchScope.ONE, "inetOrgPerson", "mail", "sn"));
        // This search is not tied to the container, so it may also return other tests' persons;
        // that is why containsAll is used.
        assertTrue(dns(dao.query("inetOrgPerson")).containsAll(List.of(bob.getDN(), carol.getDN())));
        // With a list of DNs, only entries of the given class come back, so dave drops out. With a
        // null class, as on the next line, every listed DN is kept.
        assertEquals(List.of(bob.getDN(), carol.getDN()), dns(dao.query("inetOrgPerson", List.of(bob.getDN(), carol.getDN(), "cn=dave," + container))));
        assertEquals(List.of("cn=dave," + container), dns(dao.query(null, List.of("cn=dave," + container))));
    }

    @Test
    void deletesByDnAndByClass() {
        String container = unit("delete", BASE).getDN();
        Entry erin = person("erin", container);
        person("frank", container);
        person("grace", unit("deep", container).getDN());
        // getByDn confirms the deletion by returning null.
        dao.deleteByDn(erin.getDN());
        assertNull(dao.getByDn(erin.getDN()));
        // deleteByClass removes every entry of that class in the subtree. Afterwards two units
        // remain, the container and ou=deep, and deleting the units then removes the container
        // itself.
        dao.deleteByClass(container, "inetOrgPerson");
        assertEquals(List.of(), dao.query(container, SearchScope.SUB, "inetOrgPerson"));
        assertEquals(2, dao.query(container, SearchScope.SUB, "organizationalUnit").size());
        dao.deleteByClass(container, "organizationalUnit");
        assertNull(dao.getByDn(container));
    }

    @Test
    void addsQueriesAndDeletesMembers() {
        String container = unit("members", BASE).getDN();
        // A groupOfNames must have a member when it is created, hence the initial cn=a.
        String group = "cn=team," + container;
        dao.add(new Entry(group, List.of(new Attribute("objectClass", "groupOfNames"), new Attribute("cn", "team"),
                new Attribute("member", "cn=a," + container))));
        // Members are plain DN strings, and the member entries themselves never exist in the
        // directory.
        dao.addMember(group, "cn=b," + container);
        dao.addMembers(group, List.of("cn=c," + container, "cn=d," + container));
        dao.deleteMember(group, "cn=a," + container);
        dao.deleteMembers(group, List.of("cn=c," + container));
        // a and c are removed, leaving b and d. The results are sorted so member order does not
        // matter.
        List<String> expected = List.of("cn=b," + container, "cn=d," + container);
        assertEquals(expected, dao.queryMembersByDn(group, "member").stream().sorted().collect(Collectors.toList()));
        assertEquals(expected, dao.queryMembers(dao.loadByDn(group)).stream().sorted().collect(Collectors.toList()));
        // Deleting a DN that is not a member throws.
        assertThrows(BusinessException.class, () -> dao.deleteMember(group, "cn=x," + container));
        // An entry with no member attribute gives an empty list, not null.
        assertEquals(List.of(), dao.queryMembers(dao.loadByDn(container)));
    }

    @Test
    void helperBuildsAttributesAndDns() {
        // createAttr joins the name and value as name=value. A null value gives null, and an empty
        // name throws.
        assertEquals("ou=a", LdapHelper.createAttr("ou", "a"));
        assertNull(LdapHelper.createAttr("ou", null));
        assertThrows(BusinessException.class, () -> LdapHelper.createAttr("", "a"));
        assertEquals("ou=a,dc=b", LdapHelper.createDn("ou", "a", "dc=b"));
        // An empty value drops the RDN and returns only the parent DN. The two-argument form with
        // a null parent returns its first argument alone.
        assertEquals("dc=b", LdapHelper.createDn("ou", "", "dc=b"));
        assertEquals("ou=a", LdapHelper.createDn("ou=a", null));
        assertEquals("a", LdapHelper.getRdnValueByDn("ou=a,dc=b"));
        // concatKey joins the two parts with the fixed separator __^^__.
        assertEquals("a__^^__b", LdapHelper.concatKey("a", "b"));
    }
}
