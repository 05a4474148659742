/*
 * Checks that protocol messages come back unchanged after being written and read through the SAF
 * streams inside a ShellPackage envelope. roundTrip encodes a Head and the body into separate byte
 * arrays and stores them in the package. It writes the package with one extra field after it, then
 * decodes the package, then the head, and last the body into the caller's instance. The tests
 * cover plain fields, a struct array with a template entry, lists of structs and strings, and a
 * package missing its required cmd field.
 */
package com.dorvaren.mapp.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dorvaren.mapp.exceptions.SafDecodeException;
import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

import java.util.Arrays;

import org.junit.Test;

/** Messages written by their own writeTo into a ShellPackage and read back by their readFrom. */
public class ProtocolRoundTripTest {

	/** Wraps body as the client does, adds a field of a tag nobody knows, and reads it back into out. */
	private static <T extends EntityBase> T roundTrip(EntityBase body, int cmd, T out) {
		ShellPackage pack = new ShellPackage();
		pack.seqNo = 7;
		pack.originalId = "id-1";
		pack.cmd = cmd;
		Head head = new Head();
		head.senderType = SenderType.MAPP.toByte();
		// Head and body are each encoded into a stream of their own because the package carries
		// them as byte arrays, which are decoded in a second step below.
		SafOutputStream os = new SafOutputStream();
		head.writeTo(os);
		pack.head = os.toByteArray();
		os = new SafOutputStream();
		body.writeTo(os);
		pack.body = os.toByteArray();
		os = new SafOutputStream();
		pack.writeTo(os);
		// This field goes into the same stream, after the package's own fields, so the asserts
		// below pass only if ShellPackage.readFrom steps over a tag it does not read.
		os.write(new byte[] {1, 2}, 9);

		ShellPackage read = new ShellPackage();
		read.readFrom(new SafInputStream(os.toByteArray()));
		assertEquals(7, read.seqNo);
		assertEquals("id-1", read.originalId);
		assertEquals(cmd, read.cmd);
		Head readHead = new Head();
		readHead.readFrom(new SafInputStream(read.head));
		assertEquals(SenderType.MAPP.toByte(), readHead.senderType);
		// senderId was never set, so it has to come back null, not as an empty string.
		assertNull(readHead.senderId);
		// readFrom fills out in place, which is why the caller passes an instance of the expected
		// type and gets that same object back.
		out.readFrom(new SafInputStream(read.body));
		return out;
	}

	@Test
	public void loginRequestAndRefusal() {
		LoginReq req = roundTrip(new LoginReq("alice", "5f933566e6a228758725650790720349"),
				CMD.CMD_LoginReq.toInt(), new LoginReq(null, null));
		assertEquals("alice", req.userName);
		assertEquals("5f933566e6a228758725650790720349", req.password);

		// The false passed first is what assertFalse(resp.result) checks; reason and groupType are
		// set afterwards so the round trip also covers a non-ASCII string and a byte field.
		LoginResp sent = new LoginResp(false, 0, "", "");
		sent.reason = "密码错误";
		sent.groupType = GroupType.PrivateGroup.toByte();
		LoginResp resp = roundTrip(sent, CMD.CMD_LoginResp.toInt(), new LoginResp());
		assertFalse(resp.result);
		assertEquals("密码错误", resp.reason);
		assertEquals(GroupType.PrivateGroup.toByte(), resp.groupType);
	}

	@Test
	public void groupListArrayUsesTemplate() {
		GroupInfo a = new GroupInfo();
		a.GroupNum = 101;
		a.GroupName = "车队";
		a.Count = 5;
		a.OnlineCount = 2;
		GroupInfo b = new GroupInfo();
		b.GroupNum = 102;
		// b sets only GroupNum, so its name coming back null shows that each array element is
		// decoded on its own and takes no values from a.
		GetGroupChatListResp resp = roundTrip(new GetGroupChatListResp(2, new GroupInfo[] {a, b}),
				CMD.CMD_GroupChatListResp.toInt(), new GetGroupChatListResp());
		assertEquals(2, resp.amount);
		assertEquals(2, resp.groupList.length);
		assertEquals("车队", resp.groupList[0].GroupName);
		assertEquals(2, resp.groupList[0].OnlineCount);
		assertEquals(102, resp.groupList[1].GroupNum);
		assertNull(resp.groupList[1].GroupName);

		// an empty body leaves the defaults: the one blank template entry
		GetGroupChatListResp empty = new GetGroupChatListResp();
		// A null array gives a stream with no fields, so readFrom leaves every field as the
		// constructor set it.
		empty.readFrom(new SafInputStream(null));
		assertEquals(1, empty.groupList.length);
	}

	@Test
	public void phoneBookUploadListsOfStructsAndStrings() {
		UploadPhoneBookReq req = new UploadPhoneBookReq();
		req.setAction(2);
		PhoneBook p = new PhoneBook();
		p.setName("张三");
		p.addPhone("13800000001");
		p.addPhone("13800000002");
		req.addPhoneBook(p);
		PhoneBook q = new PhoneBook();
		q.setName("Bob");
		// The null number must come back as a null element, so this entry's list still has length
		// 1.
		q.addPhone(null);
		req.addPhoneBook(q);
		UploadPhoneBookReq read = roundTrip(req, CMD.CMD_UploadPhoneBookReq.toInt(), new UploadPhoneBookReq());
		assertEquals(2, read.action);
		// The test never sets count; it reads 2 after the two addPhoneBook calls.
		assertEquals(2, read.count);
		assertEquals(2, read.phoneBookList.size());
		PhoneBook first = read.phoneBookList.get(0);
		assertEquals("张三", first.getName());
		assertEquals(Arrays.asList("13800000001", "13800000002"), first.phoneNumbers);
		assertEquals(Arrays.asList((String) null), read.phoneBookList.get(1).phoneNumbers);
	}

	@Test
	public void missingRequiredFieldThrows() {
		SafOutputStream os = new SafOutputStream();
		// The fields are written by hand under tags 0, 1, 2, 3, 5 and 7, with tag 4 left out.
		os.write(1, 0);
		os.write("id", 1);
		os.write(0, 2);
		os.write(0, 3);
		os.write((byte) 0, 5);
		os.write(new byte[] {9}, 7);
		try {
			new ShellPackage().readFrom(new SafInputStream(os.toByteArray()));
			fail("cmd (tag 4) is required");
		} catch (SafDecodeException e) {
			// expected
		}
		// os still holds the earlier fields, so tag 4 is appended after tag 7, and the read still
		// accepts the required field when it comes after higher tags.
		ShellPackage withCmd = new ShellPackage();
		os.write(CMD.CMD_HeartbeatReq.toInt(), 4);
		withCmd.readFrom(new SafInputStream(os.toByteArray()));
		assertArrayEquals(new byte[] {9}, withCmd.body);
		// No field in this stream fills head, so it stays null, while body holds the one byte
		// written under tag 7.
		assertNull(withCmd.head);
	}
}
