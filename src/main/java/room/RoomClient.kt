package room

/**
 * The room as the spotlight sender sees it: the local user's id and whether it may spotlight.
 */
interface RoomClient {
    val localUser: LocalUser

    interface LocalUser {
        val userId: String
        val permissions: Permissions
    }

    interface Permissions {
        val spotlight: Permission
    }

    interface Permission {
        val isAllowed: Boolean
    }
}
